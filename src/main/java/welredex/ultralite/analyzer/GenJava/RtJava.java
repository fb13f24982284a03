package welredex.ultralite.analyzer.GenJava;

// SKELETON: to be written
class RtJava
{
    static final byte[] operation_index = {};
    static final String[] operation_name = {};
    static final int[] domain_mask = {};
    static final int[] domain_p1 = {};
    static final int[] domain_p2 = {};
    static final byte[] method_args = {};
    static final byte[] class_index = {};
    static final String[] class_name = {};
    static final byte[] method_index = {};
    static final String[] method_name = {};
}
