// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common.script;

import java.util.Optional;

/**
 * The scripting context's settings; the host sets the default project.
 */
public final class ScriptContext {
    private static volatile String defaultProject;

    private ScriptContext() {
    }

    public static Optional<String> getDefaultProject() {
        return Optional.ofNullable(defaultProject);
    }

    public static void setDefaultProject(String project) {
        defaultProject = project;
    }
}
