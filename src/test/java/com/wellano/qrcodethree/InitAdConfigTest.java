/*
 * Checks each static flag of InitAdConfig against the SPUtils key it reads. setUp clears SPUtils,
 * so every test starts with no keys stored.
 */
package com.wellano.qrcodethree;

import static org.junit.Assert.assertEquals;

import com.blankj.utilcode.util.SPUtils;
import com.wellano.qrcodethree.config.InitAdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The switches as StartActivity and SetActivity store them, and the upload-warning flag. */
@RunWith(RobolectricTestRunner.class)
public class InitAdConfigTest {

    @Before
    public void setUp() {
        SPUtils.getInstance().clear();
    }

    @Test
    public void adAndPaySwitchesAreOnOnlyForZero() {
        // The ad and pay switches read true only for "0": an absent key, "-1" and "1" all give
        // false.
        assertEquals(false, InitAdConfig.isOpenFlag());
        assertEquals(false, InitAdConfig.isOpenPayFlag());
        SPUtils.getInstance().put("app.ad.switch", "0");
        SPUtils.getInstance().put("app.pay.switch", "-1");
        assertEquals(true, InitAdConfig.isOpenFlag());
        assertEquals(false, InitAdConfig.isOpenPayFlag());
        SPUtils.getInstance().put("app.ad.switch", "1");
        SPUtils.getInstance().put("app.pay.switch", "0");
        assertEquals(false, InitAdConfig.isOpenFlag());
        assertEquals(true, InitAdConfig.isOpenPayFlag());
    }

    @Test
    public void recommendIsOnUntilSwitchedOff() {
        // Unlike the ad and pay switches, an absent recommend key reads as on; "1" turns it off
        // and "0" turns it on again.
        assertEquals(true, InitAdConfig.isOpenRecommendFlag());
        SPUtils.getInstance().put("app.recommend.switch", "1");
        assertEquals(false, InitAdConfig.isOpenRecommendFlag());
        SPUtils.getInstance().put("app.recommend.switch", "0");
        assertEquals(true, InitAdConfig.isOpenRecommendFlag());
    }

    @Test
    public void uploadWarningFirstThenAcknowledgedThenHidden() {
        // The upload warning has three states: nothing stored means it shows for the first time,
        // "1" means it is neither first-shown nor hidden, and "2" means it is hidden.
        assertEquals(true, InitAdConfig.fisrtShowUploadWarn());
        assertEquals(false, InitAdConfig.hideUploadWarn());
        InitAdConfig.setUploadWarnFlag("1");
        assertEquals(false, InitAdConfig.fisrtShowUploadWarn());
        assertEquals(false, InitAdConfig.hideUploadWarn());
        InitAdConfig.setUploadWarnFlag("2");
        assertEquals(false, InitAdConfig.fisrtShowUploadWarn());
        assertEquals(true, InitAdConfig.hideUploadWarn());
    }
}
