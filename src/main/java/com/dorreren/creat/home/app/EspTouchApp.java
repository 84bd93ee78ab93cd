package com.dorreren.creat.home.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.dorreren.creat.home.socket.NettyTcpClient;
import com.dorreren.creat.home.utils.UserMsgUtils;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the HTTP headers, the one socket client and the Wi-Fi change
 * broadcasts that the provisioning screen follows.
 */
public class EspTouchApp extends Application {

    public static EspTouchApp app;
    /**
     * Headers sent with every HTTP request (OkHttpUtils): the stored token and the phone's uuid.
     * Refilled by initSystemInfo after each login, token refresh or logout.
     */
    public static Map<String, String> headers = new HashMap<>();
    public static NettyTcpClient mNettyTcpClient;

    private final MutableLiveData<String> mBroadcastData = new MutableLiveData<>();
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mBroadcastData.setValue(intent.getAction());
        }
    };

    public static EspTouchApp getInstance() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        ToastUtils.init(this);
        DeviceIdentifier.register(this);
        // Connects to Constant.SOCKET_HOST and SOCKET_PORT on the first message it sends.
        mNettyTcpClient = new NettyTcpClient();
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(mReceiver, filter);
        initSystemInfo(this);
    }

    /**
     * Only touches statics and the given context: callers run it on a plain new instance.
     */
    public void initSystemInfo(Context context) {
        headers.put("token", UserMsgUtils.getToken(context));
        headers.put("uuid", UserMsgUtils.getUuId(context));
    }

    /**
     * Calls observer with the broadcast's action whenever the Wi-Fi connection or the location
     * setting changes, while owner is at least started.
     */
    public void observeBroadcast(LifecycleOwner owner, Observer<String> observer) {
        mBroadcastData.observe(owner, observer);
    }
}
