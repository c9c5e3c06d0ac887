// Stand-in for the recorder SDK's frame buffer (caller's byte array, frame size, presentation time in seconds).
package com.icatch.wificam.customer.type;

public class ICatchFrameBuffer {
    private byte[] buffer;
    private int frameSize;
    private double presentationTime;

    public ICatchFrameBuffer() {
    }

    public ICatchFrameBuffer(int size) {
        buffer = new byte[size];
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public double getPresentationTime() {
        return presentationTime;
    }

    public void setPresentationTime(double presentationTime) {
        this.presentationTime = presentationTime;
    }
}
