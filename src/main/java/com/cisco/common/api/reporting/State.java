/*
 * Models connection states as marker subinterfaces of State, each with one final implementation.
 * Each implementation's getName returns a fixed display label, and its toString returns that same
 * label. Callers tell states apart with instanceof on the marker interfaces, and printing a state
 * shows its label. The implementations hold no fields, so any two instances of the same class
 * behave alike.
 */
package com.cisco.common.api.reporting;

public interface State {

    public String getName();

    /**
     * Empty marker; it adds no methods to State.
     */
    public static interface InPartialService extends State {};

    public static interface Inservice extends State {};

    public static interface OutOfService extends State {};

    public static interface FullyConnectedService extends State {};

    public final static class InPartialServiceImpl
            implements InPartialService {

        public String getName() {
            return "Partially Connected";
        }

        @Override
        public String toString() {
            return this.getName();
        }
    }

    public final static class InserviceImpl
            implements Inservice {

        public String getName() {
            return "Connected";
        }

        @Override
        public String toString() {
            return this.getName();
        }
    }

    public final static class OutOfServiceImpl
            implements OutOfService {

        public String getName() {
            return "Not Connected";
        }

        @Override
        public String toString() {
            return this.getName();
        }

    }

    public final static class FullyConnectedServiceImpl
            implements State.FullyConnectedService {

        public String getName() {
            return "Fully Connected";
        }

        @Override
        public String toString() {
            return this.getName();
        }
    }
}
