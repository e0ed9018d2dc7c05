/*
 * Checks that QrcodeRecord rows written through the app's greenDAO session can be read back
 * intact. The record helper leaves the id null so that each insert assigns a new key. After every
 * write the session is cleared, so later queries and loads read from the database rather than from
 * entities the session still holds. One test checks that a query ordered by creation date comes
 * back newest first with all columns kept. The other checks that an update keeps the row's id.
 */
package com.wellano.qrcodethree;

import static org.junit.Assert.assertEquals;

import com.wellano.qrcodethree.Entity.QrcodeRecord;
import com.wellano.qrcodethree.dao.QrcodeRecordDao;

import org.greenrobot.greendao.query.Query;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /**
     * Uses the same time for both the creation date and the update date, and fixed strings for the
     * other columns, so every field has a known expected value.
     */
    private static QrcodeRecord record(String content, long type, long time) {
        return new QrcodeRecord(null, content, type, new Date(time), new Date(time), "t.png", "<p>h</p>",
                "title", "R1", "remark", "p1", "p2", "p3");
    }

    @Test
    public void historyQueryListsNewestFirstWithEveryField() {
        QrcodeRecordDao dao = App.getDaoSession().getQrcodeRecordDao();
        dao.insert(record("old", 0, 1000));
        dao.insert(record("new", 9, 3000));
        dao.insert(record("mid", 3, 2000));
        // Clearing the session's identity scope makes the query build new entities from the stored
        // rows, so the field checks test what the database holds.
        App.getDaoSession().clear();

        // The rows were inserted in the time order 1000, 3000, 2000, so only a real descending
        // sort gives new, mid, old.
        Query<QrcodeRecord> query = App.getDaoSession().queryBuilder(QrcodeRecord.class)
                .orderDesc(QrcodeRecordDao.Properties.CreateDate).build();
        List<QrcodeRecord> list = query.list();

        assertEquals(3, list.size());
        assertEquals("new", list.get(0).getContent());
        assertEquals("mid", list.get(1).getContent());
        assertEquals("old", list.get(2).getContent());
        QrcodeRecord r = list.get(0);
        // The type column reads back as a boxed Long, so the expected value is boxed too for
        // assertEquals to compare equal objects.
        assertEquals(Long.valueOf(9), r.getType());
        assertEquals(3000, r.getCreateDate().getTime());
        assertEquals(3000, r.getUpdate().getTime());
        assertEquals("t.png", r.getTemplImg());
        assertEquals("<p>h</p>", r.getHtmlContent());
        assertEquals("title", r.getTitle());
        assertEquals("R1", r.getRequestNo());
        assertEquals("remark", r.getRemark());
        assertEquals("p1", r.getParam1());
        assertEquals("p2", r.getParam2());
        assertEquals("p3", r.getParam3());
    }

    @Test
    public void updateKeepsTheRowId() {
        QrcodeRecordDao dao = App.getDaoSession().getQrcodeRecordDao();
        // greenDAO's insert returns the new row key, and setting it on a second entity turns that
        // entity's update into a rewrite of the same row.
        long id = dao.insert(record("first", 0, 1000));
        QrcodeRecord changed = record("second", 1, 5000);
        changed.setId(id);
        dao.update(changed);
        App.getDaoSession().clear();

        // A count of one shows the update changed the row in place and did not add a second one.
        assertEquals(1, dao.count());
        assertEquals("second", dao.load(id).getContent());
        assertEquals(Long.valueOf(1), dao.load(id).getType());
    }
}
