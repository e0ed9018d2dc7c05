/*
 * Maps QrcodeRecord objects to rows of the QRCODE_RECORD table and back. Each Properties entry's
 * ordinal is its column's position in a row: reading uses cursor column offset plus ordinal, and
 * writing binds parameter ordinal plus one. createTable, bindAll and readEntity must keep the same
 * thirteen-column order. Dates are stored as epoch milliseconds in INTEGER columns, and the
 * AUTOINCREMENT _id is written back into the record after an insert.
 */
package com.wellano.qrcodethree.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import java.util.Date;

import com.wellano.qrcodethree.Entity.QrcodeRecord;

/** 
 * DAO for table "QRCODE_RECORD".
*/
public class QrcodeRecordDao extends AbstractDao<QrcodeRecord, Long> {

    public static final String TABLENAME = "QRCODE_RECORD";

    /**
     * Properties of entity QrcodeRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only key property. Its Long type matches the DAO's key type, and a
         * null value means the record has not been inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(2, Long.class, "type", false, "TYPE");
        public final static Property CreateDate = new Property(3, java.util.Date.class, "createDate", false, "CREATE_DATE");
        /**
         * UPDATE is an SQL keyword; createTable writes it in double quotes, which SQLite needs to
         * accept it as a column name.
         */
        public final static Property Update = new Property(4, java.util.Date.class, "update", false, "UPDATE");
        public final static Property TemplImg = new Property(5, String.class, "templImg", false, "TEMPL_IMG");
        public final static Property HtmlContent = new Property(6, String.class, "htmlContent", false, "HTML_CONTENT");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property RequestNo = new Property(8, String.class, "requestNo", false, "REQUEST_NO");
        public final static Property Remark = new Property(9, String.class, "remark", false, "REMARK");
        public final static Property Param1 = new Property(10, String.class, "param1", false, "PARAM1");
        public final static Property Param2 = new Property(11, String.class, "param2", false, "PARAM2");
        public final static Property Param3 = new Property(12, String.class, "param3", false, "PARAM3");
    }


    public QrcodeRecordDao(DaoConfig config) {
        super(config);
    }
    
    public QrcodeRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table is already there. Without it,
        // an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"QRCODE_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"TYPE\" INTEGER," + // 2: type
                "\"CREATE_DATE\" INTEGER," + // 3: createDate
                "\"UPDATE\" INTEGER," + // 4: update
                "\"TEMPL_IMG\" TEXT," + // 5: templImg
                "\"HTML_CONTENT\" TEXT," + // 6: htmlContent
                "\"TITLE\" TEXT," + // 7: title
                "\"REQUEST_NO\" TEXT," + // 8: requestNo
                "\"REMARK\" TEXT," + // 9: remark
                "\"PARAM1\" TEXT," + // 10: param1
                "\"PARAM2\" TEXT," + // 11: param2
                "\"PARAM3\" TEXT);"); // 12: param3
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QRCODE_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QrcodeRecord entity) {
        // Clears parameters left from the statement's last use, so every field that bindAll skips
        // for being null is written as NULL.
        stmt.clearBindings();
        bindAll(new Binder() {
            public void bindString(int index, String value) { stmt.bindString(index, value); }
            public void bindLong(int index, long value) { stmt.bindLong(index, value); }
        }, entity);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QrcodeRecord entity) {
        stmt.clearBindings();
        bindAll(new Binder() {
            public void bindString(int index, String value) { stmt.bindString(index, value); }
            public void bindLong(int index, long value) { stmt.bindLong(index, value); }
        }, entity);
    }

    /** The two statement types share no interface, so both bind through this. */
    private interface Binder {
        void bindString(int index, String value);
        void bindLong(int index, long value);
    }

    /**
     * Binds with 1-based SQLite parameter numbers, one above each property's ordinal. The text
     * fields go through one array whose index i lands on parameter i+2. Slots 1 to 3 are null
     * because parameters 3 to 5 (type and both dates) take longs and are bound afterwards. For
     * example, param3 sits at index 11, so it goes to parameter 13, the thirteenth column, PARAM3.
     */
    private static void bindAll(Binder stmt, QrcodeRecord entity) {
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which lets SQLite assign the next AUTOINCREMENT
        // value on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String[] texts = {entity.getContent(), null, null, null, entity.getTemplImg(), entity.getHtmlContent(),
                entity.getTitle(), entity.getRequestNo(), entity.getRemark(), entity.getParam1(),
                entity.getParam2(), entity.getParam3()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
        Long type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
        Date createDate = entity.getCreateDate();
        if (createDate != null) {
            // Stored as milliseconds since the epoch; readEntity turns the number back into a
            // Date.
            stmt.bindLong(4, createDate.getTime());
        }
        Date update = entity.getUpdate();
        if (update != null) {
            stmt.bindLong(5, update.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public QrcodeRecord readEntity(Cursor cursor, int offset) {
        QrcodeRecord entity = new QrcodeRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, QrcodeRecord entity, int offset) {
        // offset is where this record's first column sits in the cursor's row. Each field reads
        // offset plus its ordinal and stays null for a NULL column, so an unset Long or Date stays
        // null instead of becoming 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCreateDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUpdate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setTemplImg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHtmlContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRequestNo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRemark(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setParam1(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setParam2(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setParam3(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(QrcodeRecord entity, long rowId) {
        // rowId is the id SQLite gave the new row. Writing it into the record lets a later update
        // or delete of the same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(QrcodeRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QrcodeRecord entity) {
        // A record without an id counts as not stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets this DAO's update methods write changed records back by their _id.
        return true;
    }
    
}
