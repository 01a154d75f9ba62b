/*
 * Damage comes off health whole, with no armour or cooldown.
 */
package net.minecraft;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

// Stand-in for Minecraft 1.20.1 (intermediary names): LivingEntity: health, hands, damage through ALLOW_DAMAGE, death through ALLOW_DEATH / AFTER_DEATH.
public class class_1309 extends class_1297 {
    private float health = 20f;
    private boolean dead;
    private final class_1799[] hands = {class_1799.field_8037, class_1799.field_8037};

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public float method_6032() {
        return health;
    }

    /**
     * Unclamped, unlike the game's zero-to-max clamp.
     */
    public void method_6033(float health) {
        this.health = health;
    }

    public boolean method_29504() {
        // Also true once marked dead; the game checks health alone.
        return dead || health <= 0;
    }

    public class_1799 method_5998(class_1268 hand) {
        return hands[hand.ordinal()];
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        hands[hand.ordinal()] = stack;
    }

    public class_1799 method_6047() {
        return method_5998(class_1268.field_5808);
    }

    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_29504() || method_31481()) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        health = Math.max(0f, health - amount);
        if (health <= 0f) {
            if (!ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
                health = 1f;
                return true;
            }
            if (method_6095(source)) return true;
            method_6078(source);
        }
        return true;
    }

    /** tryUseTotem: a totem of undying in a hand is used up and saves, unless the damage bypasses invulnerability. */
    private boolean method_6095(class_1282 source) {
        if (source.method_48789(class_8103.field_42242)) return false;
        for (class_1268 hand : class_1268.values()) {
            class_1799 stack = method_5998(hand);
            if (stack.method_31574(class_1802.field_8288)) {
                stack.method_7934(1);
                health = 1f;
                return true;
            }
        }
        return false;
    }

    public void method_6078(class_1282 source) {
        dead = true;
        dropLoot(source);
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        // Non-players are removed at once, skipping the game's death animation.
        if (!(this instanceof class_1657)) method_31472();
    }

    /** What falls at death: nothing here. */
    protected void dropLoot(class_1282 source) {
    }
}
