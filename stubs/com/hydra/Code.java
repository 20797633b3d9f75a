// Stand-in for the result code of the maker's Hydra RPC SDK (com.hydra), which no registry serves.
package com.hydra;

/** Why a Hydra message failed. */
public enum Code {
    OK, NOT_CONNECTED
}
