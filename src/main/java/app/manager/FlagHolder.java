/*
 * Shares one process-wide boolean flag through a static final instance; it starts disabled, and
 * callers set and read it without synchronization.
 */
package app.manager;

public class FlagHolder {
   private static final Flag flag=new Flag();

   public static Flag getFlag() {
         return flag;
    }

    public static final class Flag{
        private boolean enabled=false;

        public void setEnabled(boolean enabled) {
             this.enabled = enabled;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }
}
