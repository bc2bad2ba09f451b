package com.zalmefen.lib.schema.generator;

import com.zalmefen.lib.schema.Schema;

import java.io.File;
import java.io.FileInputStream;

public final class CommandLine {

    private static void printUsage() {
        System.out.println("ZalmeFen Schema-to-Java generator, schema.tool@mail.example");
        System.out.println();
        System.out.println("Usage: gen <schema_file> [<output_directory> [<output_package>]]");
        System.out.println();
        System.out.println("        If you do not specify the output directory, it defaults to 'gen'.");
        System.out.println("        So does the package name.");
        System.out.println("        Option -d forces decompilation for debugging on the standard output");
    }

    public static void main(String[] args) throws Exception {
        int argCount = args.length;

        boolean decompile = false;
        for (int i = 0; i < args.length; i++)
            if (args[i].equals("-d")) {
                argCount--;
                // Shifts the later arguments left over the first -d only; e.g. {"a","-d","b"}
                // becomes {"a","b","b"} with argCount 2, so the stale last slot is ignored.
                System.arraycopy(args, i + 1, args, i, argCount - i);
                decompile = true;
                break;
            }
        if (argCount == 0 || argCount > 3) {
            printUsage();
            return;
        }

        String schemaPath = args[0];
        // Each fallback appends to the original path, so "x" tries x, x.schema, then x.xsd, never
        // x.schema.xsd.
        if (!new File(args[0]).exists()) args[0] = schemaPath + ".schema";
        if (!new File(args[0]).exists()) args[0] = schemaPath + ".xsd";
        if (!new File(args[0]).exists()) throw new Exception("File not found: '" + args[0] + "'");

        File dir;
        String packageName;
        if (argCount == 1) {
            // With only the schema given, output goes to a "gen" folder beside it.
            dir = new File(new File(args[0]).getParentFile(), "gen");
            packageName = "gen";
        } else if (argCount == 2) {
            dir = new File(args[1]);
            packageName = null;
        } else {
            dir = new File(args[1]);
            packageName = args[2];
        }

        dir.mkdirs();

        Schema schema = new Schema();
        // The stream is closed whether loadRaw returns or throws.
        try (FileInputStream in = new FileInputStream(args[0])) {
            schema.loadRaw(in);
        }
        if (decompile)
            schema.decompile();
        schema.generateAll(dir, packageName);
    }
}
