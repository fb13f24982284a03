package welredex.ultralite.analyzer;

/**
 * Switches for OutputSupport's unit tracker (see _use_unit_tracker).
 */
class Progs {
    static boolean gmain_using_java_gen = false;
    static boolean gmain_absorbing_anal = false;
}
