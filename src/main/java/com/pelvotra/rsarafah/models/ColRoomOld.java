package com.pelvotra.rsarafah.models;

/**
 * The RoomsOld payload. None of its content is read.
 */
public class ColRoomOld {
}
