package com.lanratra.ibraceletplus.pubufitpro;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import butterknife.internal.DebouncingOnClickListener;

import com.lanratra.ibraceletplus.pubufitpro.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.service.SampleBleService;
import com.lanratra.ibraceletplus.pubufitpro.widget.ProgressView;
import com.meltelio.sdk.ble.keepfit.aidl.BleClientOption;
import com.meltelio.sdk.ble.keepfit.aidl.IRemoteService;
import com.meltelio.sdk.ble.keepfit.aidl.IServiceCallback;
import com.meltelio.sdk.ble.keepfit.aidl.UserProfile;
import com.meltelio.sdk.ble.keepfit.service.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A bound band behind the SDK's licence check: the app's calls to the band service are recorded on
 * their way to it, and the band answers through the callback the app registered, as the SDK does.
 */
public final class Band {
    public static final String MAC = "C1:22:33:44:55:66";
    /** What the app asked of the service, as "method[args]" (an option as the user profile it carries). */
    public final List<String> asked = new ArrayList<>();
    /** The same calls as they were made: method name, then its arguments. */
    public final List<Object[]> calls = new ArrayList<>();
    public final SampleBleService service;

    private Band(SampleBleService service) {
        this.service = service;
    }

    /** Stores a bound band (it offers heart rate, blood pressure and sport) and binds the service. */
    public static Band bound() {
        IBraceletplusSQLiteHelper db = IBraceletplusSQLiteHelper.getInstance();
        BleDeviceItem item = new BleDeviceItem();
        item.setBleDeviceAddress(MAC);
        item.setBleDeviceName("Band");
        db.insertDeviceInfo(item);
        for (String function : new String[]{"FUNCTION_HEART", "FUNCTION_BLOOD", "FUNCTION_SPORT"}) {
            db.addRunningData(function, "true");
        }
        Band band = new Band(AppHarness.bindBleService());
        Application app = RuntimeEnvironment.getApplication();
        IRemoteService real = IRemoteService.Stub.asInterface(band.service.onBind(new Intent(app, SampleBleService.class)));
        IRemoteService recording = (IRemoteService) Proxy.newProxyInstance(IRemoteService.class.getClassLoader(),
                new Class[]{IRemoteService.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() != Object.class) {
                        band.asked.add(method.getName() + (args == null ? "" : Arrays.toString(Arrays.stream(args).map(Band::noted).toArray())));
                        List<Object> call = new ArrayList<>(Arrays.asList(args == null ? new Object[0] : args));
                        call.add(0, method.getName());
                        band.calls.add(call.toArray());
                    }
                    try {
                        return method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        // the service itself hands calls and messages on to the band through the same interface
        set(SampleBleService.class, band.service, "iRemoteService", recording);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SampleBleService.class), new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return recording;
            }
        });
        DupMainActivity.mService = null;
        return band;
    }

    /** An option as the user profile it carries: "profile height weight unit gender age". */
    private static Object noted(Object arg) {
        UserProfile p = arg instanceof BleClientOption ? ((BleClientOption) arg).getUserProfile() : null;
        return p == null ? arg : "profile " + p.getHeight() + " " + p.getWeight() + " " + p.getUnit() + " " + p.getGender() + " " + p.getAge();
    }

    /** Starts the app and waits until it is bound to the band service. */
    public DupMainActivity startApp() {
        // ButterKnife ignores clicks until a runnable on the looper allows them again: one that a
        // test ending right after a click leaves unrun
        set(DebouncingOnClickListener.class, null, "enabled", true);
        // the SDK keeps the band's connection state for the process: no band is connected at a start
        set(BluetoothLeService.class, null, "bleState", 0);
        DupMainActivity main = Robolectric.buildActivity(DupMainActivity.class).setup().get();
        AppHarness.waitFor(() -> DupMainActivity.mService != null && callback() != null, 5000);
        Ui.idle();
        return main;
    }

    /** The callback the app registered with the service. */
    public IServiceCallback callback() {
        return (IServiceCallback) get(BluetoothLeService.class, service, "serviceCallback");
    }

    /** The band connects, as the SDK reports it once the band's services are found. */
    public void connected() throws ReflectiveOperationException {
        Method state = BluetoothLeService.class.getDeclaredMethod("setConnectState", int.class, boolean.class);
        state.setAccessible(true);
        state.invoke(service, 2, false);
        Ui.idle();
    }

    /** The arguments of the last call of that name (after the name), or null. */
    public Object[] last(String method) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(method)) {
                return calls.get(i);
            }
        }
        return null;
    }

    public static Object get(Class<?> type, Object target, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Class<?> type, Object target, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Seconds at the start of the day days from today. */
    public static long day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** The value in the middle of a ring (ProgressView draws it). */
    public static String ring(View view) {
        try {
            Field field = ProgressView.class.getDeclaredField("value");
            field.setAccessible(true);
            return (String) field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tap: the home screen's day arrows act on touch. */
    public static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Ui.idle();
    }

    /** Selects a page of the home screen's grid, as a tap on it does. */
    public static void page(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        Ui.idle();
    }
}
