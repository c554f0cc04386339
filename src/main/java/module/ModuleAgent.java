/*
 * Holds what is needed to create and order one module; the module field stays null until code
 * outside this class assigns it.
 */
package module;

/**
 * One registered module of a process: its class, its priority and, once created, its instance.
 * Agents sort by priority, highest first; equal priorities keep their registration order.
 */
public class ModuleAgent implements Comparable<ModuleAgent> {
    public final int priority;
    public final Class<? extends BaseModule> moduleClass;
    public BaseModule module;

    public ModuleAgent(int priority, Class<? extends BaseModule> moduleClass) {
        this.priority = priority;
        this.moduleClass = moduleClass;
    }

    @Override
    public int compareTo(ModuleAgent other) {
        // The arguments are swapped so that a higher priority sorts first: priority 5 against 3
        // gives a negative result, placing 5 ahead, and equal priorities compare as 0.
        return Integer.compare(other.priority, priority);
    }
}
