/*
 * Builds an explicit Intent aimed at SplashActivity, tags it with a fixed command name and extras,
 * and launches it when execute is called. The constructor prepares the Intent once, so every
 * execute call reuses that same prepared object.
 */
package com.dalnorix.core.commands;

import android.content.Context;
import android.content.Intent;

import com.dalnorix.hunan.SplashActivity;

public class StartAppByParamsCommand extends Command {
    private static final String TAG = StartAppByParamsCommand.class.getSimpleName();
    private Context context;
    private Intent intent;

    public StartAppByParamsCommand(Context context, Intent intent) {
        super(new String[]{TAG});
        this.context = context;
        // BindIntent reads the context field through setClass, so context must be assigned before
        // this call.
        this.intent = BindIntent(intent);
    }

    /**
     * Changes the caller's Intent in place and returns that same object, so extras already on it
     * are kept and any matching keys are overwritten.
     */
    private Intent BindIntent(Intent intent) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an Activity,
        // such as an application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("cmd_is_from_out", "cmd_is_from_out");
        intent.putExtra("Cmd", "com.dalnorix.hunan.cmd.start_app_by_params");
        // setClass makes the Intent explicit and replaces any component set on it before.
        intent.setClass(context, SplashActivity.class);
        intent.putExtra("isbroadcast", true);
        return intent;
    }

    @Override
    public void execute(Object param) {
        // The param argument is ignored, and nothing is launched when either field is null.
        if (context != null && intent != null) {
            context.startActivity(intent);
        }
    }
}
