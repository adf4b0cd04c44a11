/*
 * Holds two values of independent types, readable within this package and fixed once built.
 */
package com.gartezo.velsavio.feature.main;

public final class Pair<T1, T2> {
  final T1 first;

  final T2 second;

  public Pair(T1 first, T2 second) {
    this.first = first;
    this.second = second;
  }
}
