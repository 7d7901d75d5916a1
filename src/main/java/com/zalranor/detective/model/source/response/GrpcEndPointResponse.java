/*
 * Holds a host address string and an int port, set and read through accessors; port reads 0 until
 * set, and nothing checks its range.
 */
package com.zalranor.detective.model.source.response;

/**
 * Where the game server listens.
 */
public class GrpcEndPointResponse {
    private String addr;
    private int port;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
