/*
 * Checks the DBFlow tables and two helpers directly, without any activity. Each test uses the
 * AppDataBase wrapper opened in setUp, saves models through it and reads them back with typed
 * column properties. The tests cover which save replaces a row, deletes by clause, quoted text,
 * AES round trips and the format of the zone key.
 */
package com.allalor.amigo.dbflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.allalor.amigo.utils.AesUtil;
import com.allalor.amigo.utils.TimeUtils;
import com.dbflow5.config.FlowManager;
import com.dbflow5.database.DatabaseWrapper;
import com.dbflow5.query.OperatorGroup;
import com.dbflow5.query.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private DatabaseWrapper db;

    @Before
    public void setUp() {
        // init must run before getDatabase, which looks the database up in the FlowManager
        // configured with the application.
        FlowManager.init(RuntimeEnvironment.getApplication());
        db = FlowManager.getDatabase(AppDataBase.class);
    }

    /**
     * Saves the row and returns it. save inserts the row, or updates it when a row with the same
     * key already exists.
     */
    private DeviceInfoModel info(long uId, String imei, String nickname) {
        DeviceInfoModel model = new DeviceInfoModel();
        model.setU_id(uId);
        model.setImei(imei);
        model.setNickname(nickname);
        model.save(db);
        return model;
    }

    /**
     * Both columns sit in one AND group, so a row is found only when the user and the IMEI both
     * match. querySingle gives null when nothing matches.
     */
    private DeviceInfoModel find(long uId, String imei) {
        return SQLite.select().from(DeviceInfoModel.class).where(OperatorGroup.clause(OperatorGroup.nonGroupingClause()
                .and(DeviceInfoModel_Table.u_id.eq(uId))
                .and(DeviceInfoModel_Table.imei.eq(imei)))).querySingle(db);
    }

    @Test
    public void savedRowIsFoundByUserAndImeiAndSameKeyReplaces() {
        info(1, "861", "Ann");
        info(2, "861", "Bob");
        // Saving the user and IMEI of the first row again replaces that row instead of adding one.
        // User 1 ends with a single row named Ann Lee, while user 2 keeps Bob.
        info(1, "861", "Ann Lee");
        assertEquals("Ann Lee", find(1, "861").getNickname());
        assertEquals("Bob", find(2, "861").getNickname());
        assertNull(find(1, "862"));
        assertEquals(1, SQLite.select().from(DeviceInfoModel.class).where(DeviceInfoModel_Table.u_id.eq(1L)).queryList(db).size());
    }

    @Test
    public void deleteByWhereRemovesOnlyMatchingRows() {
        // Two devices share IMEI 861 and d_id 10 and differ only in u_id, so the delete has to
        // tell them apart by user alone.
        for (long uId = 1; uId <= 2; uId++) {
            DeviceModel device = new DeviceModel();
            device.setU_id(uId);
            device.setD_id(10);
            device.setImei("861");
            device.save(db);
        }
        SQLite.delete(DeviceModel.class).where(DeviceModel_Table.u_id.eq(1L)).execute(db);
        List<DeviceModel> left = SQLite.select().from(DeviceModel.class).where(DeviceModel_Table.imei.eq("861")).queryList(db);
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).getU_id());
    }

    @Test
    public void quotedValuesAreBoundNotConcatenated() {
        // Values with single and double quotes check that text is stored and read back unchanged.
        PortraitModel portrait = new PortraitModel();
        portrait.setImei("o'brien");
        portrait.setUserId("7");
        portrait.setName("it's \"me\"");
        portrait.save(db);
        assertEquals("it's \"me\"", SQLite.select().from(PortraitModel.class)
                .where(PortraitModel_Table.imei.eq("o'brien")).querySingle(db).getName());
        // A value shaped like an always-true clause matches no row, which shows the IMEI is
        // compared as one whole string.
        assertNull(SQLite.select().from(PortraitModel.class).where(PortraitModel_Table.imei.eq("x' OR '1'='1")).querySingle(db));
        // delete removes the row by its key, so the same lookup afterwards returns null.
        portrait.delete(db);
        assertNull(SQLite.select().from(PortraitModel.class).where(PortraitModel_Table.imei.eq("o'brien")).querySingle(db));
    }

    @Test
    public void aesRoundTripAndBadInput() {
        assertEquals("13800138000", AesUtil.decrypt(AesUtil.encrypt("13800138000")));
        // Both empty input and text that is not cipher text decrypt to an empty string instead of
        // throwing.
        assertEquals("", AesUtil.decrypt(""));
        assertEquals("", AesUtil.decrypt("not-a-cipher-text"));
    }

    @Test
    public void zoneKeyIsGmtOffset() {
        // The default zone is shared by the whole process, so it is saved and put back in finally
        // to keep other tests on their own zone.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
            // The key is GMT followed by a sign and two-digit hours and minutes. UTC gives
            // GMT+00:00, so a zero offset carries a plus sign.
            assertEquals("GMT-03:30", TimeUtils.getZoneKey());
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("GMT+00:00", TimeUtils.getZoneKey());
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
