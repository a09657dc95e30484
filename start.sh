#!/usr/bin/env bash
# Starts the MIDlet belvovik.DivanParvinEtesami in MicroEmulator's window, beside the stand-ins of
# stubs/: the HTTP echo server (http://127.0.0.1:8088/) and the receiving Bluetooth device
# 0B1000000001, which also runs bluecove's emulator server on this machine.
# Options before the MIDlet, e.g. --device org/microemu/device/resizable/device.xml, are MicroEmulator's.
set -e
cd "$(dirname "$0")"
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
CP="target/classes:$(cat target/cp.txt)"
java -cp "$CP" standin.EchoHttpServer &
ECHO=$!
java -cp "$CP" standin.ObexReceiver &
OBEX=$!
trap 'kill $ECHO $OBEX 2>/dev/null' EXIT
sleep 2
java -Dbluecove.stack=emulator -cp "$CP" org.microemu.app.Main "$@" --appclassloader system belvovik.DivanParvinEtesami
