package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

// Stand-in for the Fabric API: damage and death of living entities; for the ALLOW events a false from any listener wins.
public final class ServerLivingEntityEvents {
    public static final Event<AllowDamage> ALLOW_DAMAGE = EventFactory.createArrayBacked(AllowDamage.class, ls -> (e, s, a) -> {
        for (AllowDamage l : ls) if (!l.allowDamage(e, s, a)) return false;
        return true;
    });
    public static final Event<AllowDeath> ALLOW_DEATH = EventFactory.createArrayBacked(AllowDeath.class, ls -> (e, s, a) -> {
        for (AllowDeath l : ls) if (!l.allowDeath(e, s, a)) return false;
        return true;
    });
    public static final Event<AfterDeath> AFTER_DEATH = EventFactory.createArrayBacked(AfterDeath.class,
            ls -> (e, s) -> { for (AfterDeath l : ls) l.afterDeath(e, s); });

    private ServerLivingEntityEvents() {}

    public interface AllowDamage {
        boolean allowDamage(class_1309 entity, class_1282 source, float amount);
    }

    public interface AllowDeath {
        boolean allowDeath(class_1309 entity, class_1282 source, float damageAmount);
    }

    public interface AfterDeath {
        void afterDeath(class_1309 entity, class_1282 source);
    }
}
