/*
 * Builds one greenDAO session over an open SQLite database, holding a DAO for each of eleven
 * generated entity types. The constructor clones each DAO's base configuration from the supplied
 * map and gives the clone an identity scope of the requested type. It then builds the DAO over
 * that clone and registers it under its entity class. Because the configs are cloned, each session
 * keeps its own entity cache while schema data is shared; clear() empties those caches and leaves
 * stored rows untouched.
 */
package com.lanravio.momhelpers.db.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig gDRecentMessageDaoConfig;
    private final DaoConfig gDAtMessageDaoConfig;
    /**
     * Per-DAO copies of the configs; each holds this session's identity scope for its table.
     */
    private final DaoConfig gDPostDaoConfig;
    private final DaoConfig gDQuestionDaoConfig;
    private final DaoConfig gDArticleDaoConfig;
    private final DaoConfig gDADBannerDaoConfig;
    private final DaoConfig gDBabyPlanDaoConfig;
    private final DaoConfig gDBabyPlanV2DaoConfig;
    private final DaoConfig gDChannelDaoConfig;
    private final DaoConfig gDSkilledDaoConfig;
    private final DaoConfig gDUserAddressDaoConfig;

    /**
     * One DAO per entity type, created once in the constructor and never replaced.
     */
    private final GDRecentMessageDao gDRecentMessageDao;
    private final GDAtMessageDao gDAtMessageDao;
    private final GDPostDao gDPostDao;
    private final GDQuestionDao gDQuestionDao;
    private final GDArticleDao gDArticleDao;
    private final GDADBannerDao gDADBannerDao;
    private final GDBabyPlanDao gDBabyPlanDao;
    private final GDBabyPlanV2Dao gDBabyPlanV2Dao;
    private final GDChannelDao gDChannelDao;
    private final GDSkilledDao gDSkilledDao;
    private final GDUserAddressDao gDUserAddressDao;

    /**
     * daoConfigMap must contain an entry for every DAO class read below; a missing one makes get
     * return null and the clone call throw.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope so the scope attaches to this session's
        // copy and not to the map's shared config, which other sessions built from the same map
        // also read.
        gDRecentMessageDaoConfig = daoConfigMap.get(GDRecentMessageDao.class).clone();
        gDRecentMessageDaoConfig.initIdentityScope(type);

        gDAtMessageDaoConfig = daoConfigMap.get(GDAtMessageDao.class).clone();
        gDAtMessageDaoConfig.initIdentityScope(type);

        gDPostDaoConfig = daoConfigMap.get(GDPostDao.class).clone();
        gDPostDaoConfig.initIdentityScope(type);

        gDQuestionDaoConfig = daoConfigMap.get(GDQuestionDao.class).clone();
        gDQuestionDaoConfig.initIdentityScope(type);

        gDArticleDaoConfig = daoConfigMap.get(GDArticleDao.class).clone();
        gDArticleDaoConfig.initIdentityScope(type);

        gDADBannerDaoConfig = daoConfigMap.get(GDADBannerDao.class).clone();
        gDADBannerDaoConfig.initIdentityScope(type);

        gDBabyPlanDaoConfig = daoConfigMap.get(GDBabyPlanDao.class).clone();
        gDBabyPlanDaoConfig.initIdentityScope(type);

        gDBabyPlanV2DaoConfig = daoConfigMap.get(GDBabyPlanV2Dao.class).clone();
        gDBabyPlanV2DaoConfig.initIdentityScope(type);

        gDChannelDaoConfig = daoConfigMap.get(GDChannelDao.class).clone();
        gDChannelDaoConfig.initIdentityScope(type);

        gDSkilledDaoConfig = daoConfigMap.get(GDSkilledDao.class).clone();
        gDSkilledDaoConfig.initIdentityScope(type);

        gDUserAddressDaoConfig = daoConfigMap.get(GDUserAddressDao.class).clone();
        gDUserAddressDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every scope is set up, because the greenDAO DAO
        // constructor reads the identity scope from its config; built earlier, a DAO would see no
        // cache.
        gDRecentMessageDao = new GDRecentMessageDao(gDRecentMessageDaoConfig, this);
        gDAtMessageDao = new GDAtMessageDao(gDAtMessageDaoConfig, this);
        gDPostDao = new GDPostDao(gDPostDaoConfig, this);
        gDQuestionDao = new GDQuestionDao(gDQuestionDaoConfig, this);
        gDArticleDao = new GDArticleDao(gDArticleDaoConfig, this);
        gDADBannerDao = new GDADBannerDao(gDADBannerDaoConfig, this);
        gDBabyPlanDao = new GDBabyPlanDao(gDBabyPlanDaoConfig, this);
        gDBabyPlanV2Dao = new GDBabyPlanV2Dao(gDBabyPlanV2DaoConfig, this);
        gDChannelDao = new GDChannelDao(gDChannelDaoConfig, this);
        gDSkilledDao = new GDSkilledDao(gDSkilledDaoConfig, this);
        gDUserAddressDao = new GDUserAddressDao(gDUserAddressDaoConfig, this);

        // The registration keys are the generated entity classes; session-level calls such as
        // insert or load use them to pick the DAO for an entity's class.
        registerDao(GDRecentMessage.class, gDRecentMessageDao);
        registerDao(GDAtMessage.class, gDAtMessageDao);
        registerDao(GDPost.class, gDPostDao);
        registerDao(GDQuestion.class, gDQuestionDao);
        registerDao(GDArticle.class, gDArticleDao);
        registerDao(GDADBanner.class, gDADBannerDao);
        registerDao(GDBabyPlan.class, gDBabyPlanDao);
        registerDao(GDBabyPlanV2.class, gDBabyPlanV2Dao);
        registerDao(GDChannel.class, gDChannelDao);
        registerDao(GDSkilled.class, gDSkilledDao);
        registerDao(GDUserAddress.class, gDUserAddressDao);
    }

    /**
     * Drops cached entities from every scope, so later loads build fresh objects from the
     * database; stored rows are not affected.
     */
    public void clear() {
        gDRecentMessageDaoConfig.getIdentityScope().clear();
        gDAtMessageDaoConfig.getIdentityScope().clear();
        gDPostDaoConfig.getIdentityScope().clear();
        gDQuestionDaoConfig.getIdentityScope().clear();
        gDArticleDaoConfig.getIdentityScope().clear();
        gDADBannerDaoConfig.getIdentityScope().clear();
        gDBabyPlanDaoConfig.getIdentityScope().clear();
        gDBabyPlanV2DaoConfig.getIdentityScope().clear();
        gDChannelDaoConfig.getIdentityScope().clear();
        gDSkilledDaoConfig.getIdentityScope().clear();
        gDUserAddressDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the same DAO for the session's lifetime, so entities loaded through it
     * share this session's identity scope.
     */
    public GDRecentMessageDao getGDRecentMessageDao() {
        return gDRecentMessageDao;
    }

    public GDAtMessageDao getGDAtMessageDao() {
        return gDAtMessageDao;
    }

    public GDPostDao getGDPostDao() {
        return gDPostDao;
    }

    public GDQuestionDao getGDQuestionDao() {
        return gDQuestionDao;
    }

    public GDArticleDao getGDArticleDao() {
        return gDArticleDao;
    }

    public GDADBannerDao getGDADBannerDao() {
        return gDADBannerDao;
    }

    public GDBabyPlanDao getGDBabyPlanDao() {
        return gDBabyPlanDao;
    }

    public GDBabyPlanV2Dao getGDBabyPlanV2Dao() {
        return gDBabyPlanV2Dao;
    }

    public GDChannelDao getGDChannelDao() {
        return gDChannelDao;
    }

    public GDSkilledDao getGDSkilledDao() {
        return gDSkilledDao;
    }

    public GDUserAddressDao getGDUserAddressDao() {
        return gDUserAddressDao;
    }

}
