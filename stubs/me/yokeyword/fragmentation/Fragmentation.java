// Stand-in for the Fragmentation library (not served): real fragment navigation on the support
// FragmentManager, with only the members this app calls.
package me.yokeyword.fragmentation;

public class Fragmentation {
    private static boolean debug;

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static boolean isDebug() {
        return debug;
    }

    public static class FragmentationBuilder {
        private boolean debug;

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public void install() {
            Fragmentation.debug = debug;
        }
    }
}
