/*
 * Stand-in for the UC game SDK (a sign-in and billing service that no registry serves): it calls
 * no real service. Like the real one it answers later, on the main thread, by calling the
 * @Subscribe(event = n) methods of every registered SDKEventReceiver. It signs a player in with a
 * new session id, and as a billing stand-in it answers every pay as unpaid (the player left the
 * pay screen) unless a test's own call to answerPaid has set it to answer paid.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final String[] PAY_FIELDS = {"accountId", "amount", "cpOrderId", "sign", "signType"};
    private static final String[] ROLE_FIELDS = {"roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName"};
    private static UCGameSdk sdk;

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean initialised;
    private String sid;
    private boolean paid;

    public static synchronized UCGameSdk defaultSdk() {
        if (sdk == null) {
            sdk = new UCGameSdk();
        }
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /** For tests only: makes the billing stand-in answer the next pays as paid, or as unpaid. */
    public void answerPaid(boolean paid) {
        this.paid = paid;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        final Object game = params.get("gameParams");
        Log.i(TAG, "initSdk " + game);
        if (game instanceof ParamInfo && ((ParamInfo) game).getGameId() > 0) {
            handler.post(new Runnable() {
                public void run() {
                    initialised = true;
                    deliver(1);
                }
            });
        } else {
            post(2, "no gameId in gameParams");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        sid = UUID.randomUUID().toString();
        post(4, sid);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        require(params, PAY_FIELDS);
        Log.i(TAG, "pay " + params);
        OrderInfo order = new OrderInfo(UUID.randomUUID().toString(),
                Float.parseFloat(params.get("amount").toString()), paid ? 1 : 0, paid ? "stand-in" : "");
        post(paid ? 7 : 8, order);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(sid != null ? 13 : 14);
        sid = null;
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(15);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        require(params, ROLE_FIELDS);
        Log.i(TAG, "submitRoleData " + params);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (!initialised) {
            throw new AliNotInitException();
        }
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private static void require(SDKParams params, String[] fields) {
        for (String field : fields) {
            if (params.get(field) == null) {
                throw new IllegalArgumentException("missing " + field);
            }
        }
    }

    private void post(final int event, final Object... args) {
        handler.post(new Runnable() {
            public void run() {
                deliver(event, args);
            }
        });
    }

    private void deliver(int event, Object... args) {
        for (SDKEventReceiver receiver : receivers) {
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe != null && subscribe.event() == event) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver, args);
                    } catch (Exception e) {
                        Log.e(TAG, "event " + event, e);
                    }
                }
            }
        }
    }
}
