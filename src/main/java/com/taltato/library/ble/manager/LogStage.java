/*
 * Defines the ordered stages of pulling logs from the watch, each giving a file or stage name and
 * a command from BleConstants2. copy() does not copy: it returns the next stage, so PREPARE leads
 * to BEFORE_CRASH, AFTER_CRASH, HISTORY, SLEEP and END, and END returns null to mark the end. The
 * names returned do not follow the constant names, e.g. HISTORY reports "dump" and END reports
 * "log_sleep".
 */
package com.taltato.library.ble.manager;

import com.taltato.library.ble.utils.BleConstants2;

import app.ble.callback.NamedItem;

public enum LogStage implements NamedItem {
    PREPARE {
        @Override
        public String getName() {
            return "prepare";
        }

        @Override
        public byte[] getData() {
            return BleConstants2.CMD_SET_DIAL_A;
        }

        @Override
        public NamedItem copy() {
            // Walking the chain from PREPARE by repeated copy() calls visits six stages before
            // reaching null.
            return BEFORE_CRASH;
        }
    },

    BEFORE_CRASH {
        @Override
        public String getName() {
            return "log_before_crash";
        }

        @Override
        public byte[] getData() {
            return BleConstants2.CMD_SET_DIAL_C;
        }

        @Override
        public NamedItem copy() {
            return AFTER_CRASH;
        }
    },

    AFTER_CRASH {
        @Override
        public String getName() {
            return "log_after_crash";
        }

        @Override
        public byte[] getData() {
            return BleConstants2.CMD_SET_DIAL_D;
        }

        @Override
        public NamedItem copy() {
            return HISTORY;
        }
    },

    HISTORY {
        @Override
        public String getName() {
            return "dump";
        }

        @Override
        public byte[] getData() {
            return BleConstants2.CMD_SET_DIAL_E;
        }

        @Override
        public NamedItem copy() {
            return SLEEP;
        }
    },

    SLEEP {
        @Override
        public String getName() {
            return "log.bin";
        }

        @Override
        public byte[] getData() {
            return BleConstants2.CMD_SET_DIAL_F;
        }

        @Override
        public NamedItem copy() {
            return END;
        }
    },

    END {
        @Override
        public String getName() {
            return "log_sleep";
        }

        @Override
        public byte[] getData() {
            // END is the only stage that sends CMD_SET_DIAL_B; the others use A, C, D, E and F in
            // order.
            return BleConstants2.CMD_SET_DIAL_B;
        }

        @Override
        public NamedItem copy() {
            // null is the end of the chain; callers walking copy() must stop here.
            return null;
        }
    };
}
