/*
 * Hands go through the inventory, with slot 40 as the off hand.
 */
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

// Stand-in for Minecraft 1.20.1 (intermediary names): PlayerEntity: inventory, abilities, experience, screens.
public class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    public int field_7520;
    public int field_7495;
    public float field_7510;
    public final class_1703 field_7498 = new class_1703(0);
    public class_1703 field_7512 = field_7498;
    private int syncId;
    private boolean sneaking;

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile method_7334() {
        return profile;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    @Override
    public String method_5820() {
        return profile.getName();
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public boolean method_7325() {
        return false;
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }

    public void method_7355() {
    }

    @Override
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.method_7391() : inventory.method_5438(40);
    }

    @Override
    public void method_6122(class_1268 hand, class_1799 stack) {
        inventory.method_5447(hand == class_1268.field_5808 ? inventory.field_7545 : 40, stack);
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /**
     * Both flags are ignored; a copy drops at the feet.
     */
    public class_1542 method_7329(class_1799 stack, boolean throwRandomly, boolean retainOwnership) {
        return method_5775(stack.method_7972());
    }

    /**
     * Each level costs 10 points here, where the game's cost grows with level. 25 points add 2.5,
     * so two levels are gained and 0.5 is left.
     */
    public void method_7255(int experience) {
        field_7495 += experience;
        field_7510 += experience / 10f;
        while (field_7510 >= 1f) {
            field_7510 -= 1f;
            field_7520++;
        }
    }

    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) return OptionalInt.empty();
        syncId = syncId % 100 + 1;
        field_7512 = factory.method_17357(syncId, inventory, this);
        return OptionalInt.of(syncId);
    }

    public void method_7346() {
        field_7512 = field_7498;
    }

    @Override
    protected void dropLoot(class_1282 source) {
        if (!world.method_8450().method_8355(class_1928.field_19389)) inventory.method_7388();
    }
}
