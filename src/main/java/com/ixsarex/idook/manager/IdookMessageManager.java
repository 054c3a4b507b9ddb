/*
 * Singleton data access for IdookMessage rows, keyed by a string id. It queries unread messages
 * newest first. It deletes messages by their mod column through raw SQL on the inherited dao:
 * either every 'contact' message, or the 'new' messages for one fm_id.
 */
package com.ixsarex.idook.manager;

import com.ixsarex.idook.db.DBManagerImpl;
import com.ixsarex.idook.mode.IdookMessage;

import java.sql.SQLException;
import java.util.List;

public class IdookMessageManager extends DBManagerImpl<IdookMessage, String> {

	public static IdookMessageManager instance = new IdookMessageManager(IdookMessage.class);
	
	private IdookMessageManager() {
		super();
	}

	private IdookMessageManager(Class<IdookMessage> clazz) {
		super(clazz);
	}

	public static IdookMessageManager getInstance() {
		return instance;
	}
	
	public List<IdookMessage> queryUnRead(){
		// Stays null, not an empty list, when the query throws an SQLException.
		List<IdookMessage> list = null;
		try {
			list = dao.queryBuilder().orderBy("createTime", false).where().eq("hasRead", 0).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public void clearContactMessage()
	{
		try
		{
			dao.executeRaw("delete from IdookMessage where mod='contact'");
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	
	public void clearNewMessageByFmId(String fmId)
	{
		try
		{
			// fmId is bound through the ? placeholder, not joined into the SQL text.
			dao.executeRaw("delete from IdookMessage where mod='new' and fm_id=?", fmId);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	
	

	public boolean insertObject(IdookMessage message) {
		return insert(message);
	}
	

}
