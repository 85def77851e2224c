// Stand-in for the host platform: a plain working replacement for the platform class of this name.
package com.garvozo.ignition.common.resourcecollection;

/**
 * Identifies a kind of project resource by its module and type id.
 */
public record ResourceType(String moduleId, String typeId) {
}
