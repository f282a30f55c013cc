package com.my.true8.coom;

import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.my.true8.dao.TruthDao;
import com.my.true8.model.ConstantValue;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.xutils.x;

/**
 * The host's part under Robolectric, which picks this class up in place of BaseApplication: the
 * media player knows the app's sounds, the device's storage is mounted, and what the app keeps
 * from the first Application (xUtils, TruthDao, the storage folder, the file provider's roots) is
 * pointed at this test's.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConstantValue.LOCAL_FACE_PATH = Environment.getExternalStorageDirectory() + "/true8/face/";
        setStatic(x.Ext.class, "app", this);
        setStatic(TruthDao.class, "truthDao", null);
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        super.onCreate();
    }

    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
