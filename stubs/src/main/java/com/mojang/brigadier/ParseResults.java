// Stand-in for Brigadier: the input and source of one command line.
package com.mojang.brigadier;

public record ParseResults<S>(String input, S source) {
}
