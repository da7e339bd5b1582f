/*
 * Holds the passenger's single MQTT connection and turns each incoming message into an app-local
 * broadcast. creatConnect tears down any previous client, builds the topic and client id from
 * EmUtil's app key and passenger id, and connects asynchronously. The callback subscribes after
 * each completed connect, and messageArrived rebroadcasts the raw payload under MQTT_MSG for
 * MessageReceiver. publish and isConnected depend on the client field, which disConnect sets to
 * null, so they return early or false until creatConnect runs again.
 */
package com.evterel.component.push;

import android.content.Intent;

import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.StringUtils;
import com.google.gson.Gson;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * @Description: mqtt 长连接
 */

public class MqttManager {

    private static String TAG = MqttManager.class.getSimpleName();

    private MqttAndroidClient client;
    private MqttConnectOptions conOpt;

    private String pullTopic;
    /**
     * QoS 2 asks MQTT for exactly-once delivery; used for both the subscription and publish.
     */
    private int qos = 2;


    /**
     * MessageReceiver.onReceive ignores any intent whose action differs from this one.
     */
    public static String MQTT_MSG = "com.evterel.component.MQTT_MSG";

    private static MqttManager mInstance = null;

    private MqttManager() {
    }

    public static MqttManager getInstance() {
        if (mInstance == null) {
            mInstance = new MqttManager();
        }
        return mInstance;
    }

    /**
     * Disconnects but keeps the instance, so a later creatConnect reuses it and its cached
     * options.
     */
    public static void release() {
        Log.e("MqttManager", "onRelease");

        if (mInstance != null) {
            mInstance.disConnect();
        }
    }

    /**
     * Called only from connectComplete; success or failure is just logged and never retried.
     */
    private void subscribe() {
        try {

            client.subscribe(pullTopic, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {
                    Log.e("MqttManager", "subscribeSuccess");
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    Log.e("MqttManager", "subscribeFail");

                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }


    /**
     * 建立连接，连接完成后订阅topic /trip/passenger/{appKey}/{passengerId}
     */
    public void creatConnect() {

        // Stops and unregisters any old client first so two clients with the same clientId never
        // run at once.
        disConnect();
        Log.e("MqttManager", "creatConnect");

        // Example: app key k1 and passenger id 42 give "/trip/passenger/k1/42".
        pullTopic = "/trip/passenger/" + EmUtil.getAppKey() + "/" + EmUtil.getPasId();

        String hostWithTcp = "tcp://" + Config.MQTT_HOST + ":" + Config.PORT_TCP;

        String clientId = "passenger-" + EmUtil.getPasId();

        // Options are built once and reused on later calls, while the credentials below are set on
        // every call.
        if (conOpt == null) {
            conOpt = new MqttConnectOptions();
            conOpt.setAutomaticReconnect(true);
            // A clean session keeps no subscriptions between connections, which is why
            // connectComplete subscribes every time.
            conOpt.setCleanSession(true);
            // Keep-alive below is likewise 20 seconds.
            conOpt.setConnectionTimeout(20); //单位 s
            conOpt.setKeepAliveInterval(20);
        }
        conOpt.setUserName(Config.MQTT_USER_NAME);
        conOpt.setPassword(Config.MQTT_PSW.toCharArray());

        // A new client is created on each call, bound to the application context.
        client = new MqttAndroidClient(XApp.getInstance(), hostWithTcp, clientId);

        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {

                if (client != null) {
                    DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                    disconnectedBufferOptions.setBufferEnabled(true);
                    // While disconnected, up to 100 outgoing messages are held in memory only;
                    // when full, the oldest is discarded.
                    disconnectedBufferOptions.setBufferSize(100);
                    disconnectedBufferOptions.setPersistBuffer(false);
                    disconnectedBufferOptions.setDeleteOldestMessages(true);
                    client.setBufferOpts(disconnectedBufferOptions);
                }

                subscribe();
            }

            @Override
            public void connectionLost(Throwable cause) {
                Log.e(TAG, "connectionLost");
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {

                // new String(byte[]) decodes with the platform default charset.
                String msg = new String(message.getPayload());

                Log.e(TAG, "messageArrived" + msg);

                // The parsed entity feeds only the log line below; MessageReceiver parses the raw
                // JSON itself.
                PushEntity entity = new Gson().fromJson(msg, PushEntity.class);

                Log.e(TAG, "武则天"+entity.msg);

                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                intent.setAction(MQTT_MSG);
                intent.setPackage(XApp.getInstance().getPackageName());
                // setPackage restricts delivery to this app's own receivers.
                XApp.getInstance().sendBroadcast(intent);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {

            }
        });

        try {
            // Connects asynchronously; the outcome is only logged.
            client.connect(conOpt, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.e("MqttManager", "connectSuccess");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e("MqttManager", "connectFailure   " + exception.getMessage());
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "doConnect exception-->" + e.getMessage());
        }
    }



    /**
     * 发布消息
     */
    public void publish(String messageText) {

        // Blank text is ignored.
        if (StringUtils.isBlank(messageText)) {
            return;
        }

        if (client == null) {
            return;
        }

        // Text published while not connected is dropped without queuing or any error.
        if (client.isConnected()) {
            MqttMessage message = new MqttMessage(messageText.getBytes());
            message.setQos(qos);
            try {
                // Goes to Config.MQTT_TOPIC, not to the subscribed pullTopic.
                client.publish(Config.MQTT_TOPIC, message);
                Log.e(TAG, "Publishing msg: " + message);
            } catch (MqttException e) {
                Log.e(TAG, "Publishing msg exception " + e.getMessage());
            }
        }
    }

    /**
     * 获取连接状况
     */
    public boolean isConnected() {
        if (client != null) {
            return client.isConnected();
        } else {
            return false;
        }
    }


    /**
     * 断开连接
     */
    private void disConnect() {

        // Nothing to tear down before the first connect.
        if (client == null) {
            return;
        }

        // Disconnected whether it is connected, connecting or reconnecting, so the old client stops
        // before a new one starts.
        try {
            client.disconnect();

        } catch (MqttException e) {
            Log.e("MqttManager", "MqttException " + e.getMessage());
            e.fillInStackTrace();
        } catch (Exception e) {
            Log.e("MqttManager", "Exception " + e.getMessage());
            e.fillInStackTrace();
        } finally {
            // Runs even when disconnect throws, so the old client is always unregistered and
            // cleared; afterwards isConnected returns false and publish returns early.
            client.unregisterResources();
            client = null;
        }
    }
}
