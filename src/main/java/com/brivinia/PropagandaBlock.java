/*
 * Defines a wall-mounted decorative block that faces one of the four horizontal directions and
 * takes its outline shape from a per-facing map given at construction. Static factories build
 * those maps as EnumMaps keyed by horizontal direction, for a full cube, a wide horizontal plate,
 * a narrow vertical strip or a full plate. Placement sets FACING from the placing player's
 * horizontal direction, and getShape looks up the shape for that facing, so every map passed in
 * needs an entry for all four horizontal directions.
 */
package com.brivinia;

import java.util.EnumMap;
import java.util.Map;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 水平朝向的宣传栏方块：placement 时按玩家朝向朝面，VoxelShape 根据朝向切换包围盒。
 */
public class PropagandaBlock extends HorizontalDirectionalBlock {

    /**
     * Keyed by the FACING value; getShape returns whatever this map yields for the current facing,
     * so it must cover north, south, west and east.
     */
    private final Map<Direction, VoxelShape> shapes;

    public PropagandaBlock(BlockBehaviour.Properties properties, Map<Direction, VoxelShape> shapes) {
        super(properties);
        this.shapes = shapes;
        // SOUTH is the facing for states not produced by placement; getStateForPlacement always
        // overwrites it.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.SOUTH));
    }

    /** 整块：每个朝向都是完整方块。 */
    public static Map<Direction, VoxelShape> cubeShapes() {
        Map<Direction, VoxelShape> map = new EnumMap<>(Direction.class);
        // Direction.Plane.HORIZONTAL yields exactly the four horizontal directions, so the map
        // never holds UP or DOWN.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            map.put(d, Shapes.block());
        }
        return map;
    }

    /** 横幅：墙深 1/16，全宽，高 12/16（Y 2–14），居中。 */
    public static Map<Direction, VoxelShape> horizontalPlateShapes() {
        Map<Direction, VoxelShape> map = new EnumMap<>(Direction.class);
        // Block.box takes pixel coordinates from 0 to 16. A player looking south gets FACING
        // SOUTH, so the plate sits at z 15–16, against the far side of the cell they are looking
        // at.
        map.put(Direction.SOUTH, Block.box(0, 2, 15, 16, 14, 16));
        map.put(Direction.NORTH, Block.box(0, 2, 0, 16, 14, 1));
        map.put(Direction.WEST, Block.box(0, 2, 0, 1, 14, 16));
        map.put(Direction.EAST, Block.box(15, 2, 0, 16, 14, 16));
        return map;
    }

    /** 竖条：墙深 1/16，窄 6/16（X 5–11），全高 0–16。 */
    public static Map<Direction, VoxelShape> verticalPlateShapes() {
        Map<Direction, VoxelShape> map = new EnumMap<>(Direction.class);
        map.put(Direction.SOUTH, Block.box(5, 0, 15, 11, 16, 16));
        map.put(Direction.NORTH, Block.box(5, 0, 0, 11, 16, 1));
        // For west and east the plate lies in the YZ plane, so the narrow 5–11 span moves from x
        // to z.
        map.put(Direction.WEST, Block.box(0, 0, 5, 1, 16, 11));
        map.put(Direction.EAST, Block.box(15, 0, 5, 16, 16, 11));
        return map;
    }

    /** 横板：墙深 1/16，全高全宽 0–16。 */
    public static Map<Direction, VoxelShape> fullPlateShapes() {
        Map<Direction, VoxelShape> map = new EnumMap<>(Direction.class);
        map.put(Direction.SOUTH, Block.box(0, 0, 15, 16, 16, 16));
        map.put(Direction.NORTH, Block.box(0, 0, 0, 16, 16, 1));
        map.put(Direction.WEST, Block.box(0, 0, 0, 1, 16, 16));
        map.put(Direction.EAST, Block.box(15, 0, 0, 16, 16, 16));
        return map;
    }

    @Override
    protected MapCodec<? extends PropagandaBlock> codec() {
        return simpleCodec(properties -> new PropagandaBlock(properties, this.shapes));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos,
            CollisionContext context) {
        // Collision and selection follow the facing. A block facing EAST with the full-plate map
        // returns the slab at x 15–16.
        return shapes.get(state.getValue(FACING));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // getHorizontalDirection is the way the player is looking, so the plate lands on the face
        // of the cell away from the player.
        return this.defaultBlockState().setValue(FACING, ctx.getHorizontalDirection());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be declared here for the setValue calls in the constructor and in placement
        // to accept it.
        builder.add(FACING);
    }
}
