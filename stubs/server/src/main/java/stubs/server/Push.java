package stubs.server;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Publishes the backend's push messages to the passenger's topic /trip/passenger/{appKey}/{passengerId}
 * on the MQTT broker (qos 2), in the JSON shapes com.evterel.component.push.MessageReceiver parses:
 * {"msg":"statusChange"|"gps"|"cancel","data":{...}}. Publishing runs on its own thread, in order; when
 * the broker can't be reached the message is dropped with a line on the console.
 */
class Push {
    final String broker;
    final String host;
    final int port;
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "push");
        t.setDaemon(true);
        return t;
    });
    private MqttClient client;

    Push(String broker) {
        this.broker = broker;
        URI uri = URI.create(broker);
        this.host = uri.getHost();
        this.port = uri.getPort() < 0 ? 1883 : uri.getPort();
    }

    static String topic(Store.Passenger p) {
        return "/trip/passenger/" + p.appKey + "/" + p.id;
    }

    void statusChange(Store.Passenger p, Store.Order o) {
        send(p, "statusChange", orderData(o));
    }

    void cancel(Store.Passenger p, Store.Order o) {
        send(p, "cancel", orderData(o));
    }

    void gps(Store.Passenger p, Store.Order o, Store.Driver d) {
        Map<String, Object> data = orderData(o);
        data.put("latitude", d.lat);
        data.put("longitude", d.lng);
        data.put("bearing", d.bearing);
        data.put("driverId", d.id);
        data.put("totalFee", o.orderFee.totalFee);
        send(p, "gps", data);
    }

    private static Map<String, Object> orderData(Store.Order o) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", o.orderId);
        data.put("serviceType", o.serviceType);
        data.put("status", o.status);
        return data;
    }

    private void send(Store.Passenger p, String msg, Map<String, Object> data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg", msg);
        m.put("data", data);
        String topic = topic(p);
        byte[] payload = ApiServer.GSON.toJson(m).getBytes(StandardCharsets.UTF_8);
        thread.execute(() -> {
            try {
                if (client == null || !client.isConnected()) {
                    if (client != null) client.close(true);
                    client = new MqttClient(broker, "api-server-" + Store.digits(6), new MemoryPersistence());
                    MqttConnectOptions opt = new MqttConnectOptions();
                    opt.setCleanSession(true);
                    opt.setConnectionTimeout(5);
                    client.connect(opt);
                }
                MqttMessage message = new MqttMessage(payload);
                message.setQos(2);
                client.publish(topic, message);
                System.out.println("push " + topic + " " + new String(payload, StandardCharsets.UTF_8));
            } catch (MqttException e) {
                System.out.println("push to " + broker + " failed: " + e.getMessage());
                try {
                    if (client != null) client.close(true);
                } catch (MqttException ignored) {
                    // dropped below
                }
                client = null;
            }
        });
    }

    void close() {
        thread.execute(() -> {
            try {
                if (client != null && client.isConnected()) client.disconnect();
                if (client != null) client.close(true);
            } catch (MqttException ignored) {
                // going away anyway
            }
        });
        thread.shutdown();
    }
}
