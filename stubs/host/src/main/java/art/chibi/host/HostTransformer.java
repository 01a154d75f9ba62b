// Mixin host of the stand-in: class file transformer that hands each loading class to the Mixin transformer.
package art.chibi.host;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class HostTransformer implements ClassFileTransformer {
    /** Packages that are never transformed: the JDK, Mixin and its libraries, and this host. */
    private static final String[] SKIP = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
        "com/google/common/", "com/google/gson/", "org/slf4j/", "art/chibi/host/"
    };

    private final IMixinTransformer transformer;
    /** Set while this thread transforms a class; classes loaded meanwhile pass through untransformed. */
    private final ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> false);

    HostTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || className == null || redefined != null || skipped(className) || busy.get()) {
            return null;
        }
        busy.set(true);
        try {
            String name = className.replace('/', '.');
            byte[] result = transformer.transformClassBytes(name, name, bytes);
            return result == bytes ? null : result;
        } catch (Throwable t) {
            // The JVM drops exceptions thrown here, so a failed mixin is printed; the class loads untransformed.
            System.err.println("[chibi-host] Mixin transformation of " + className + " failed:");
            t.printStackTrace();
            return null;
        } finally {
            busy.set(false);
        }
    }

    private static boolean skipped(String className) {
        for (String prefix : SKIP) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
