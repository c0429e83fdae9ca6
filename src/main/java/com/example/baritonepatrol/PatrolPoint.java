/*
 * Holds three integer coordinates, x, y and z, with value equality as a record.
 */
package com.example.baritonepatrol;

record PatrolPoint(int x, int y, int z) {
}
