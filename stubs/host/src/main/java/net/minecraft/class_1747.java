package net.minecraft;

// Stand-in for Minecraft 1.20.1 (intermediary names): BlockItem: places its block beside the clicked one.
public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
    }

    public class_2248 method_7711() {
        return block;
    }

    @Override
    public class_1269 useOnBlock(class_3222 player, class_1268 hand, class_3965 hit) {
        // Always places beside the hit face; Minecraft places into the clicked block itself when
        // that block is replaceable.
        class_2338 pos = hit.method_17777().method_10093(hit.method_17780());
        class_1937 world = player.method_37908();
        if (!world.method_8320(pos).method_45474()) return class_1269.field_5814;
        world.method_8501(pos, block.method_9564());
        player.method_5998(hand).method_7934(1);
        return class_1269.field_5812;
    }
}
