/*
 * Works on the userdatalist table of logged-in user data: login user id, custom picture path,
 * picture URL and mobile number. findByMobile reads through a greenDAO query builder filtered on
 * the UserDataEntityDao mobile property. deleteAllUserData clears the table directly on the
 * database, and getDao gives BaseDao the session's UserDataEntityDao.
 */
package unnamed;

import com.eldavik.gmp.xsm.gen.UserDataEntityDao;
import com.eldavik.gmp.xsm.greendao.entity.UserDataEntity;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class UserDataDao extends BaseDao<UserDataEntity, String> {


    public String databaseName = "loginUserData.db";


    public String currentUserId;
    public static final String tableName = "userdatalist";
    public static final String columnCustomPicPath = "customPicPath";
    public static final String columnLoginUserId = "loginUserId";
    public static final String columnUserPicUrl = "userpicurl";
    public static final String columnMobile ="mobile";

    public static final String insertSql="insert into userdatalist(loginUserId,customPicPath,userpicurl,mobile) values(?,?,?,?)";
    public static final String updateSql = "update userdatalist set customPicPath=?,userpicurl=?,mobile=?" +
            "where loginUserId=?";
    private static final String selectByMobileSql = "select * from userdatalist where mobile=? ";
    private static final String deleteSql = "delete usindexerdatalist where loginUserId=?";


    /**
     * Returns how many rows were removed.
     */
    public int deleteAllUserData() {
        //删除本地数据
        return getDatabase().delete(tableName,null,null);
    }

    /**
     * Returns the first match, or a new empty UserDataEntity when there is none. Callers never get
     * null, so they must test its fields to tell whether a user was found.
     */
    public UserDataEntity findByMobile(String mobile){
        List<UserDataEntity>  list = queryBuilder().where(UserDataEntityDao.Properties.Mobile.eq(mobile)).list();
        if(list.size()>0){
            return list.get(0);
        }
        return new UserDataEntity();
    }

    @Override
    public AbstractDao getDao() {
        return DbManager.getInstance().getDaoSession().getUserDataEntityDao();
    }
}
