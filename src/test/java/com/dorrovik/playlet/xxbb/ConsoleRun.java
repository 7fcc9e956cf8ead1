package com.dorrovik.playlet.xxbb;

import static java.nio.charset.StandardCharsets.UTF_8;

import dartconsole.DartConsole;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

/** Test helper: the start's session (AppSession) fed with console lines, its output captured. */
public final class ConsoleRun {
    public final AppSession app = new AppSession();
    public final DartConsole console;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public ConsoleRun(String... lines) {
        console = app.start(new StringReader(String.join("\n", lines)), new PrintStream(out, true, UTF_8));
    }

    /** Runs the lines, each followed by the start's pump; returns all output so far. */
    public String run() {
        console.run();
        return out();
    }

    public String out() {
        return out.toString(UTF_8);
    }
}
