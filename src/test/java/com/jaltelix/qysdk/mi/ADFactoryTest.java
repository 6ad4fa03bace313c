package com.jaltelix.qysdk.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.jaltelix.qysdk.ad.loader.IAdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADFactoryTest {

    @Test
    public void makesANewLoaderPerKnownTypeAndNullForAnother() {
        ADFactory factory = new ADFactory();
        String[] types = {"SystemBanner", "NativeBanner", "TemplateBanner", "SystemInteraction",
                "NativeInteraction", "TemplateInteraction", "RewardVideo"};
        for (String type : types) {
            IAdLoader loader = factory.getLoader(type);
            assertEquals(type, loader.getType());
            assertNotSame(loader, factory.getLoader(type));
        }
        assertNull(factory.getLoader("nativeBanner"));
        assertNull(factory.getLoader("SplashAd"));
    }
}
