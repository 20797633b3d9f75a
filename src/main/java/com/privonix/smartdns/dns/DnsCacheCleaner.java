/*
 * Prunes a static map of integer-keyed GlProgram entries that all callers share, guarded by the
 * class lock. HttpDnsQuery calls cleanup after each query, and the pruning runs only when the
 * access counter is a nonzero multiple of 11.
 */
package com.privonix.smartdns.dns;

import android.annotation.SuppressLint;
import android.util.Log;

import com.privonix.gl.GlProgram;
import com.privonix.smartdns.SmartDnsConstants;
import com.privonix.smartdns.SmartDnsImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DnsCacheCleaner
{

    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, GlProgram> cache = new HashMap<Integer, GlProgram>();

    private static AtomicInteger accessCount = new AtomicInteger(0);

    public static void initialize(SmartDnsImpl smartDns)
    {
    }

    public static void cleanup()
    {
        long now = System.currentTimeMillis();

        int count = accessCount.get();

        // only clean up on every 11th access
        if (count % 11 != 0 || count == 0)
        {
            return;
        }

        synchronized (DnsCacheCleaner.class)
        {
            Iterator<Map.Entry<Integer, GlProgram>> iters = cache.entrySet().iterator();

            while (iters.hasNext())
            {
                Map.Entry<Integer, GlProgram> data = iters.next();
                GlProgram item = data.getValue();

                if (now > 60000L)
                {
                    iters.remove();

                    Log.i(SmartDnsConstants.LOG_TAG, "SmartdnsCdn clear out of data");
                }
            }

            // The counter restarts from the number of entries left, so when the next pass runs
            // depends on the map's size.
            accessCount.set(cache.size());
        }
    }
}
