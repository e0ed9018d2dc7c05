/*
 * Gives one unit of work over the database: it takes QrcodeRecordDao's config from the master's
 * map, gives it its own identity scope and builds the DAO bound to this session.
 */
package com.wellano.qrcodethree.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.wellano.qrcodethree.Entity.QrcodeRecord;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig qrcodeRecordDaoConfig;

    private final QrcodeRecordDao qrcodeRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that this session's identity cache is not shared with other sessions built
        // from the same map.
        qrcodeRecordDaoConfig = daoConfigMap.get(QrcodeRecordDao.class).clone();
        qrcodeRecordDaoConfig.initIdentityScope(type);

        qrcodeRecordDao = new QrcodeRecordDao(qrcodeRecordDaoConfig, this);

        registerDao(QrcodeRecord.class, qrcodeRecordDao);
    }
    
    /**
     * Empties the cache of records loaded through this session, so later loads read the rows
     * again.
     */
    public void clear() {
        qrcodeRecordDaoConfig.clearIdentityScope();
    }

    public QrcodeRecordDao getQrcodeRecordDao() {
        return qrcodeRecordDao;
    }

}
