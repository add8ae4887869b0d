// Stand-in for the consent service's NativeMessageController. This stand-in shows no native
// messages, so it has no members.
package com.sourcepoint.cmplibrary

interface NativeMessageController
