package com.yy.android.tutor.common.rpc.wb;

/**
 * One shape of a page (PakJson's and PakRstJson's shape list); an EffectInfo names the shape it
 * animates by its place in that list (shapeIndex).
 */
public class ShapeInfo {
}
