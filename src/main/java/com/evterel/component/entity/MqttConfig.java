/*
 * Holds the push broker settings from the server and compares them field by field, so an unchanged
 * config can be told apart from a changed one.
 */
package com.evterel.component.entity;

import java.util.Objects;

/**
 * The push broker's settings from the server; equal configs keep the present connection.
 */
public class MqttConfig {
    public String topic;
    public String userName;
    public String password;
    public String broker;
    public String portTcp;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MqttConfig)) return false;
        MqttConfig that = (MqttConfig) o;
        // Objects.equals makes two null fields equal; all five fields must match.
        return Objects.equals(topic, that.topic) && Objects.equals(userName, that.userName)
                && Objects.equals(password, that.password) && Objects.equals(broker, that.broker)
                && Objects.equals(portTcp, that.portTcp);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal configs have equal hashes.
        return Objects.hash(topic, userName, password, broker, portTcp);
    }
}
