/*
 * Three-way era filter choice: modern only, classical only, or all.
 */
package hr.cs.aviion.filter;

public enum EraFilter {
    MODERN_ONLY,
    CLASSICAL_ONLY,
    ALL
}
