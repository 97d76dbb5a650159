package com.dalnorix.core.broadcastutils;

import android.content.Context;
import android.content.Intent;

import com.dalnorix.core.commands.Command;

/**
 * Turns an outside broadcast of one maker's kind into the command that it asks for, or null.
 */
public interface IFactoryBroadcastCommandBuilder {
	Command buildCommand(Context context, Intent intent);
}
