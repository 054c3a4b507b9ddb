/*
 * Fills the Dictionary table once, and only when the table is empty, from a bundled
 * comma-separated text resource. It is a singleton over DBManagerImpl: the instance is created
 * eagerly and returned by getInstance. initDictionaryData reads the lines through CommonUtil,
 * turns each well-formed line into a Dictionary row and saves them all with one insert call.
 */
package com.ixsarex.idook.manager;

import android.text.TextUtils;

import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.db.DBManagerImpl;
import com.ixsarex.idook.mode.Dictionary;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DictionaryManager extends DBManagerImpl<Dictionary, Long> {

	public static DictionaryManager instance = new DictionaryManager(Dictionary.class);
	
	private DictionaryManager() {
		super();
	}

	private DictionaryManager(Class<Dictionary> clazz) {
		super(clazz);
	}

	public static DictionaryManager getInstance() {
		return instance;
	}
	
	
	public void initDictionaryData() {
		// Repeated calls insert nothing once any row exists, so the data is not duplicated.
		int count = getCount();
		if(count<=0) {
			long beginTime = System.currentTimeMillis();
			List<String> dictionaryList = CommonUtil.readFileToList(BaseApplication.mContext, "dictionary");
			List<Dictionary> list = new ArrayList<Dictionary>();
			for (String item : dictionaryList) {
				if(!TextUtils.isEmpty(item)) {
					// 每行格式: type,code,name
					String [] fields = item.split(",");
					// Other lines are skipped. For example, "province,11,X" becomes code 11, name
					// X, type province, while "a,b" is dropped. "a,1," is also dropped, because
					// split drops trailing empty fields. A non-numeric code makes parseInt throw.
					if(fields.length == 3) {
						String type = fields[0];
						int code = Integer.parseInt(fields[1]);
						String name = fields[2];
						list.add(new Dictionary(code, name, type));
					}
				}
			}
			insert(list);
			long costTime = System.currentTimeMillis() - beginTime;
			LogUtil.d("--initDictionaryDatatime =="+costTime);
		}
	}

}
