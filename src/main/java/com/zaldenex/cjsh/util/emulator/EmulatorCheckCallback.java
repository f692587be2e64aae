/*
 * Receives a text description of the evidence an emulator check finds.
 */
package com.zaldenex.cjsh.util.emulator;

public interface EmulatorCheckCallback {

    void findEmulator(String emulatorInfo);


}
