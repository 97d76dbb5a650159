/*
 * Maps an integer type code to a newly created IFactoryBroadcastCommandBuilder: 0 gives the common
 * builder, 1 the TCL one and 2 the HMD one.
 */
package com.dalnorix.core.broadcastutils;

public class BroadcastFactoryManager {
    //**
    // 普通广播型指令集合
    // */
    public static final int TYPE_COMMON_COMMAND_BUILDER = 0;
    //**
    // TCL广播型指令输入集合
    // */
    public static final int TYPE_TCL_COMMAND_BUILDER = 1;
    //**
    // HMD广播型指令输入集合
    // */
    public static final int TYPE_HMD_COMMAND_BUILDER = 2;

    public static IFactoryBroadcastCommandBuilder getInstance(int nType) {
        IFactoryBroadcastCommandBuilder factoryBroadcastCommandBuilder = null;
        switch (nType) {
            case TYPE_COMMON_COMMAND_BUILDER:
                factoryBroadcastCommandBuilder = new CommonBroadcastCommandBuilder();
                break;
            case TYPE_TCL_COMMAND_BUILDER:
                factoryBroadcastCommandBuilder = new TCLBroadcastCommandBuilder();
                break;
            case TYPE_HMD_COMMAND_BUILDER:
                factoryBroadcastCommandBuilder = new HMDBroadcastCommandBuilder();
                break;
        }
        // Any other code matches no case and returns null, so callers must check the result before
        // calling buildCommand.
        return factoryBroadcastCommandBuilder;
    }
}
