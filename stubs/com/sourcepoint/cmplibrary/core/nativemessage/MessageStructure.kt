// Stand-in for the consent service's MessageStructure (a native message). This stand-in shows no
// native messages, so it has no members.
package com.sourcepoint.cmplibrary.core.nativemessage

class MessageStructure
