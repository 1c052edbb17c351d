/*
 * Pairs a source file with the destination it should be copied to; both stay null until their
 * setters are called.
 */
package com.evreno.statussaver.model;

import java.io.File;

/** One pending copy of a status file into the saved folder. */
public class CopyFiles {
    private File source;
    private File destination;

    public File getSource() {
        return source;
    }

    public void setSource(File source) {
        this.source = source;
    }

    public File getDestination() {
        return destination;
    }

    public void setDestination(File destination) {
        this.destination = destination;
    }
}
