package com.solrorio.common;

final class ExitRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            System.exit(0);
        } catch (Throwable t) {
        }
    }

}
