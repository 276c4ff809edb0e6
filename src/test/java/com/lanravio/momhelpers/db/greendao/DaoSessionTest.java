package com.lanravio.momhelpers.db.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    private SQLiteOpenHelper helper;
    private DaoSession session;

    @Before
    public void openDatabase() {
        // onCreate runs only when the database is first made, so createTable with ifNotExists
        // false does not meet existing tables.
        helper = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "momhelper-gd.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                GDRecentMessageDao.createTable(db, false);
                GDAtMessageDao.createTable(db, false);
                GDPostDao.createTable(db, false);
                GDQuestionDao.createTable(db, false);
                GDArticleDao.createTable(db, false);
                GDADBannerDao.createTable(db, false);
                GDBabyPlanDao.createTable(db, false);
                GDBabyPlanV2Dao.createTable(db, false);
                GDChannelDao.createTable(db, false);
                GDSkilledDao.createTable(db, false);
                GDUserAddressDao.createTable(db, false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase db = helper.getWritableDatabase();
        // One DaoConfig per DAO, all on the same database the helper opened.
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<Class<? extends AbstractDao<?, ?>>, DaoConfig>();
        configs.put(GDRecentMessageDao.class, new DaoConfig(db, GDRecentMessageDao.class));
        configs.put(GDAtMessageDao.class, new DaoConfig(db, GDAtMessageDao.class));
        configs.put(GDPostDao.class, new DaoConfig(db, GDPostDao.class));
        configs.put(GDQuestionDao.class, new DaoConfig(db, GDQuestionDao.class));
        configs.put(GDArticleDao.class, new DaoConfig(db, GDArticleDao.class));
        configs.put(GDADBannerDao.class, new DaoConfig(db, GDADBannerDao.class));
        configs.put(GDBabyPlanDao.class, new DaoConfig(db, GDBabyPlanDao.class));
        configs.put(GDBabyPlanV2Dao.class, new DaoConfig(db, GDBabyPlanV2Dao.class));
        configs.put(GDChannelDao.class, new DaoConfig(db, GDChannelDao.class));
        configs.put(GDSkilledDao.class, new DaoConfig(db, GDSkilledDao.class));
        configs.put(GDUserAddressDao.class, new DaoConfig(db, GDUserAddressDao.class));
        // With IdentityScopeType.None there is no entity cache, so every load below reads a new
        // object from the table rather than returning the inserted instance.
        session = new DaoSession(db, IdentityScopeType.None, configs);
    }

    @After
    public void closeDatabase() {
        // Closing the helper also closes the database the session writes through.
        helper.close();
    }

    @Test
    public void recentMessageIsWrittenReadUpdatedAndDeleted() {
        GDRecentMessageDao dao = session.getGDRecentMessageDao();
        GDRecentMessage msg = new GDRecentMessage();
        msg.setParticipantId("100002@im.example");
        msg.setOwerId("100001");
        msg.setNickname("小米妈妈");
        msg.setBody("你好");
        msg.setSendTime(1420000000000L);
        msg.setUnReadCount(1);
        msg.setQid("q7");
        // This call sets more than the type: read back, it gives content type 11, help direction
        // 2, designated state 1 and state 2.
        msg.setTypeAndUpdteState(11, 1); // 收到的求助
        // The session picks the DAO by the entity's class; after the insert msg carries the id
        // compared below.
        session.insert(msg);

        // unique gives null when no row matches and throws when more than one does; participant
        // and owner together pick the row.
        GDRecentMessage read = dao.queryBuilder()
                .where(GDRecentMessageDao.Properties.ParticipantId.eq("100002@im.example"),
                        GDRecentMessageDao.Properties.OwerId.eq("100001"))
                .unique();
        assertEquals(msg.getId(), read.getId());
        assertEquals("小米妈妈", read.getNickname());
        assertEquals(1420000000000L, read.getSendTime());
        assertEquals(1, read.getUnReadCount());
        assertEquals("q7", read.getQid());
        assertEquals(11, read.getContentType());
        assertEquals(2, read.getHelpDirection());
        assertEquals(1, read.getDesignatedState());
        assertEquals(2, read.getState());

        read.setUnReadCount(0);
        // Type 9 with 0 ends the conversation: the complete state reads back as 3.
        read.setTypeAndUpdteState(9, 0); // 结束
        dao.update(read);
        GDRecentMessage updated = dao.load(msg.getId());
        assertEquals(0, updated.getUnReadCount());
        assertEquals(3, updated.getCompleteState());

        dao.delete(updated);
        // Loading a deleted key gives null, not an exception.
        assertNull(dao.load(msg.getId()));
        assertEquals(0, dao.count());
    }

    @Test
    public void userAddressIsKeyedByUserIdAndAddressId() {
        GDUserAddressDao dao = session.getGDUserAddressDao();
        // The key starts with the six-character user id that address() cuts off as userId; loads
        // below use the whole key.
        GDUserAddress home = address("100001" + "52013", "3", "1", "北京市朝阳区");
        GDUserAddress office = address("100001" + "4", "4", "0", "北京市海淀区");
        dao.insertOrReplace(home);
        dao.insertOrReplace(office);
        // Another user with the same suffix has a different key, so home is not replaced and the
        // user-id query leaves it out.
        dao.insertOrReplace(address("100009" + "52013", "8", "1", "上海市"));

        List<GDUserAddress> mine = dao.queryBuilder()
                .where(GDUserAddressDao.Properties.UserId.eq("100001")).list();
        assertEquals(2, mine.size());
        GDUserAddress def = dao.load("100001" + "52013");
        assertEquals("3", def.getId());
        assertEquals("王芳", def.getLinkman());
        assertEquals("13800000000", def.getPhone_number());
        assertEquals("北京市朝阳区", def.getArea());
        assertEquals("1", def.getIs_default());

        def.setAddress("建国路1号");
        // An existing key is replaced in place: the address changes and the count stays 3.
        dao.insertOrReplace(def);
        assertEquals("建国路1号", dao.load("100001" + "52013").getAddress());
        assertEquals(3, dao.count());

        // Deleting by the full key removes only office, leaving one address for user 100001.
        dao.deleteByKey("100001" + "4");
        assertEquals(1, dao.queryBuilder().where(GDUserAddressDao.Properties.UserId.eq("100001")).list().size());
    }

    private GDUserAddress address(String userIdId, String id, String isDefault, String area) {
        GDUserAddress a = new GDUserAddress();
        a.setUserId_id(userIdId);
        a.setId(id);
        // A key shorter than six characters throws StringIndexOutOfBoundsException here.
        a.setUserId(userIdId.substring(0, 6));
        a.setLinkman("王芳");
        a.setPhone_number("13800000000");
        a.setArea(area);
        a.setAddress("1号");
        a.setIs_default(isDefault);
        return a;
    }
}
