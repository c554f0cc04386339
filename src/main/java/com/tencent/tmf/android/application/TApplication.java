/*
 * Application subclass that boots the service layer once per process and forwards lifecycle
 * callbacks to modules registered for the current process. Modules are registered by full process
 * name into the static sAgentMap through registModuleApplicationAgent. attachBaseContext sets the
 * static context holders and calls checkHasInit. That runs init once, which binds
 * RemoteConnectService, injects ServiceCenter into ServiceManager and calls ModuleInit.init, and
 * then sorts the agents and constructs their modules. Every later callback looks up the current
 * process's agents and forwards the call to each agent whose module exists.
 */
package com.tencent.tmf.android.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.generated.ModuleInit;
import com.tencent.tmf.android.service.server.RemoteConnectService;

import app.netutil.CommonUtils;

import app.service.ServiceCenter;

import process.ProcessUtil2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

import module.BaseModule;
import module.ModuleAgent;

public class TApplication extends Application {
    
    private static final String TAG = "TApplication";
    
    /**
     * A registered process name starting with this is a suffix: ":push" in package com.example.app
     * becomes com.example.app:push.
     */
    private static final String      PROCESS_PREFIX = ":";
    
    private static TApplication      sInstance;
    /**
     * Keyed by full process name; filled by registModuleApplicationAgent and read by every
     * lifecycle callback to find that process's agents.
     */
    private static HashMap<String, ArrayList<ModuleAgent>> sAgentMap = new HashMap<String, ArrayList<ModuleAgent>>();
    /**
     * Set at the start of init, so the second checkHasInit call from onCreate returns at once and
     * init is never retried even if it failed partway.
     */
    private boolean mHasInit = false;
    
    /**
     * init runs before the lookup so registrations it triggers are present; agents are sorted by
     * ModuleAgent's natural ordering, and a module whose no-argument constructor fails stays null
     * and is skipped by every callback.
     */
    private void checkHasInit(Context context) {
        if (mHasInit) {
            return;
        }
        
        init();
        
        String processName = ProcessUtil2.getProcessName(context);
        ArrayList<ModuleAgent> agents = sAgentMap.get(processName);
        if (CommonUtils.isCollectionEmpty(agents)) {
            return;
        }
        
        Collections.sort(agents);
        
        for (ModuleAgent agent : agents) {
            if (CommonUtils.isNull(agent)) {
                continue;
            }
            
            if (CommonUtils.isNull(agent.module)) {
                try {
                    agent.module = agent.moduleClass.getConstructor().newInstance();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Runs after checkHasInit and before any module's onCreate.
     */
    public void preInit() {
        // Hook for subclasses, called in onCreate after initialization.
    }
    
    private void init() {
        mHasInit = true;
        
        ServiceCenter sc = ServiceCenter.getInstance();
        Objects.requireNonNull(sc);
        
        ServiceCenter.context = this;
        // Holds the package name, which is the main process's name, so comparing it with the real
        // process name tells main from secondary processes.
        sc.currentProcessName = String.format("%s", getPackageName());
        boolean isMainProcess = false;
        try {
            if (ProcessUtil2.getProcessName(this).equals(getPackageName())) {
                isMainProcess = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (isMainProcess) {
            app.zennerex.CommonUtils.bindServiceSafely(ServiceCenter.context, sc.connection, RemoteConnectService.class);
        }
        
        // Together with the check above, RemoteConnectService is bound once in the main process
        // and once in every other process, whose name differs from the package name.
        String processName = ProcessUtil2.getProcessName(this);
        if (!sc.currentProcessName.equals(processName)) {

            app.zennerex.CommonUtils.bindServiceSafely(ServiceCenter.context, sc.connection, RemoteConnectService.class);
        }
        
        try {
            // with also stores this as ServiceManager's static appContext; the private
            // mServiceCenter field is set by reflection so getService can fall back to
            // ServiceCenter, and any failure silently leaves that fallback off.
            ServiceManager sm = ServiceManager.with(this);
            Field field = sm.getClass().getDeclaredField("mServiceCenter");
            field.setAccessible(true);
            field.set(sm, ServiceCenter.getInstance());
        } catch (Throwable e) {
        }
        
        try {
            // Errors are printed and startup continues; since mHasInit is already true, a failed
            // module init is not attempted again.
            Method method = ModuleInit.class.getDeclaredMethod("init");
            method.invoke(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * An empty process name means the main process. The method reads sInstance, so it depends on
     * attachBaseContext having run. A module class already listed for that process, compared by
     * class name, is ignored and keeps its first priority. An agent added after checkHasInit has
     * no module built and so receives no callbacks.
     */
    public static void registModuleApplicationAgent(String processName, int priority,
            Class<? extends BaseModule> moduleClass) {
        
        if (moduleClass == null) {
            return;
        }
        
        if (TextUtils.isEmpty(processName)) {
            processName = sInstance.getPackageName();
        } else if (processName.startsWith(PROCESS_PREFIX)) {
            processName = sInstance.getPackageName() + processName;
        }
        
        ArrayList<ModuleAgent> agents = sAgentMap.get(processName);
        boolean ignore = false;
        if (!CommonUtils.isCollectionEmpty(agents)) {
            for (ModuleAgent agent : agents) {
                if (moduleClass.getName().equals(agent.moduleClass.getName())) {
                    ignore = true;
                    break;
                }
            }
        } else {
            agents = new ArrayList<ModuleAgent>();
        }
        
        if (!ignore) {
            agents.add(new ModuleAgent(priority, moduleClass));
            // Needed when the list was just created; for an existing list it re-stores the same
            // reference.
            sAgentMap.put(processName, agents);
        }
    }
    
    public static Application getApplication() {
        return sInstance;
    }
    
    /**
     * sInstance and the holders are set before checkHasInit because init and registration read
     * sInstance; modules receive the base context, not this.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
        ContextHolder.a = ContextHolder.application = getApplication();
        ContextHolder.b = ContextHolder.appContext = this;
        ContextHolder.c = ContextHolder.globalContext = this;
        checkHasInit(base);
        
        String processName = ProcessUtil2.getProcessName(base);
        ArrayList<ModuleAgent> agents = sAgentMap.get(processName);
        if (CommonUtils.isCollectionEmpty(agents)) {
            return;
        }
        
        for (ModuleAgent agent : agents) {
            if (!CommonUtils.isNull(agent) && !CommonUtils.isNull(agent.module)) {
                agent.module.attachBaseContext(base);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // As in every callback below, agents are found by the current process name, and agents
        // with no constructed module are skipped.
        String processName = ProcessUtil2.getProcessName(sInstance);
        ArrayList<ModuleAgent> agents = sAgentMap.get(processName);
        if (CommonUtils.isCollectionEmpty(agents)) {
            return;
        }
        
        for (ModuleAgent agent : agents) {
            if (!CommonUtils.isNull(agent) && !CommonUtils.isNull(agent.module)) {
                agent.module.onTrimMemory(level);
            }
        }
    }

   @Override
   public void onCreate() {
       super.onCreate();
       
       sInstance = this;
       ContextHolder.a = ContextHolder.application = getApplication();
       // Replaces the values from attachBaseContext with the application context, so holders b, c,
       // appContext and globalContext change here.
       ContextHolder.b = ContextHolder.appContext = getApplicationContext();
       ContextHolder.c = ContextHolder.globalContext = getApplicationContext();
       checkHasInit(sInstance);
       preInit();
       String processName = ProcessUtil2.getProcessName(sInstance);
       ArrayList<ModuleAgent> agents = sAgentMap.get(processName);
       if (CommonUtils.isCollectionEmpty(agents)) {
           return;
       }
        
       for (ModuleAgent agent : agents) {
           if (!CommonUtils.isNull(agent) && !CommonUtils.isNull(agent.module)) {
               agent.module.onCreate();
           }
       }
   }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        String processName = ProcessUtil2.getProcessName(sInstance);
        ArrayList<ModuleAgent> agents = sAgentMap.get(processName);
        if (CommonUtils.isCollectionEmpty(agents)) {
            return;
        }

        for (ModuleAgent agent : agents) {
            if (!CommonUtils.isNull(agent) && !CommonUtils.isNull(agent.module)) {
                agent.module.onLowMemory();
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        String processName = ProcessUtil2.getProcessName(sInstance);
        ArrayList<ModuleAgent> agents = sAgentMap.get(processName);
        if (CommonUtils.isCollectionEmpty(agents)) {
            return;
        }
        
        for (ModuleAgent agent : agents) {
            if (!CommonUtils.isNull(agent) && !CommonUtils.isNull(agent.module)) {
                agent.module.onTerminate();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String processName = ProcessUtil2.getProcessName(sInstance);
        ArrayList<ModuleAgent> agents = sAgentMap.get(processName);
        if (CommonUtils.isCollectionEmpty(agents)) {
            return;
        }
        
        for (ModuleAgent agent : agents) {
            if (!CommonUtils.isNull(agent) && !CommonUtils.isNull(agent.module)) {
                agent.module.onConfigurationChanged(newConfig);
            }
        }
    }

}
