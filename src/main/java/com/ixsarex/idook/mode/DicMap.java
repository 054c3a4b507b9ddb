package com.ixsarex.idook.mode;

import java.util.HashMap;

/**
 * 字典项: key 到 value 的映射, 由 Gson 解析
 */
public class DicMap extends HashMap<String, String> {
	private static final long serialVersionUID = 6079788363862247150L;
}
