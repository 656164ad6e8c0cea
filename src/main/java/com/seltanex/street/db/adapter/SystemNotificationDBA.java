/*
 * Wraps an ORMLite DAO for system notifications, taken from OfflineDataCacheHelperOrm when the
 * singleton is first built. Notifications are stored once per id and handed out oldest unread
 * first, by ascending id. They are marked read by setting isRead and writing the row back.
 * deleteAllData and removeAllSysNotify both empty the whole table, and SQL errors are printed and
 * otherwise ignored.
 */
package com.seltanex.street.db.adapter;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.seltanex.street.db.OfflineDataCacheHelperOrm;
import com.seltanex.street.db.models.SystemNotificationDTO;

import java.sql.SQLException;
import java.util.List;

public class SystemNotificationDBA {
	public Dao<SystemNotificationDTO, Long> sysNotificationDAO;
	
	public void setSystemNotificationDAO(Dao<SystemNotificationDTO, Long> _sysNotificationDAO) {
		sysNotificationDAO = _sysNotificationDAO;
	}
    private static SystemNotificationDBA instance;
    private SystemNotificationDBA(Context context) {
    	try {
			// create dao's
			sysNotificationDAO = OfflineDataCacheHelperOrm.getInstance(context).getSystemNotificationDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }

    private SystemNotificationDBA() {}
    
    public static SystemNotificationDBA getInstance(Context context) {
        if(instance==null)
            instance = new SystemNotificationDBA(context);
        return instance;
    }
    
    public synchronized SystemNotificationDTO getSystemNotification() {
    	QueryBuilder<SystemNotificationDTO, Long> builder = sysNotificationDAO.queryBuilder();
    	Where<SystemNotificationDTO, Long> wheres = builder.where();
    	SystemNotificationDTO result = null;
    	try {
			wheres.eq("isRead", false);
			// Ascending id with a limit of 1 yields the lowest-id unread notification, or null
			// when every notification is read.
			builder.orderBy("id", true);
			builder.limit(1L);
			List<SystemNotificationDTO> data = sysNotificationDAO.query(builder.prepare());
			if(data != null && data.size() > 0)
				result = data.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    public void saveSysNotify(SystemNotificationDTO data) {
    	try {
			// Inserts only when the id is absent. Saving a notification that is already stored
			// therefore keeps its isRead flag instead of resetting it.
			SystemNotificationDTO hasData = sysNotificationDAO.queryForId(data.id);
			if(hasData == null) {
				sysNotificationDAO.createOrUpdate(data);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    }
    
    public void removeAllSysNotify() {
    	try {
    		sysNotificationDAO.executeRawNoArgs("DELETE FROM system_notification;");
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    public void readSysNotify(SystemNotificationDTO data) {
    	try {
    		data.isRead = true;
    		// createOrUpdate writes the whole object, so any other fields changed on data also
    		// replace the stored values.
    		sysNotificationDAO.createOrUpdate(data);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    }
    
    public void readSysNotifyById(long id) {
    	try {
			SystemNotificationDTO data = sysNotificationDAO.queryForId(id);
			// An unknown id leaves the table unchanged.
			if(data != null) {
				data.isRead = true;
				sysNotificationDAO.createOrUpdate(data);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    public void deleteAllData() {
    	try {
			sysNotificationDAO.executeRaw("Delete from system_notification");
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
}
