#!/usr/bin/env bash
# Builds the app into target/ and runs its tests under Robolectric.
# Settings: newArchEnabled (false by default), debug (true by default).
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
libs="com.facebook.react:react-android:0.73.6,classifier=release,type=aar androidx.appcompat:appcompat:1.6.1
  androidx.appcompat:appcompat-resources:1.6.1 androidx.autofill:autofill:1.1.0 androidx.tracing:tracing:1.1.0
  androidx.swiperefreshlayout:swiperefreshlayout:1.1.0 com.facebook.fbjni:fbjni:0.5.1 com.facebook.fresco:fresco:3.1.3
  com.facebook.fresco:middleware:3.1.3 com.facebook.fresco:imagepipeline-okhttp3:3.1.3 com.facebook.fresco:ui-common:3.1.3
  com.facebook.infer.annotation:infer-annotation:0.18.0 com.facebook.soloader:soloader:0.10.5 javax.inject:javax.inject:1
  com.facebook.yoga:proguard-annotations:1.19.0 com.google.code.findbugs:jsr305:3.0.2
  com.squareup.okhttp3:okhttp-urlconnection:4.9.2 org.robolectric:robolectric:4.18.1 junit:junit:4.13.2"
rm -rf "$T/gen" "$T/classes" "$T/test-classes"
mkdir -p "$T/gen" "$T/aar" "$T/test-classes/com/android/tools"
# Coursier resolves the AARs that Maven cannot put on a class path.
if [ ! -s "$T/cs.cp" ]; then
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>b</groupId><artifactId>b</artifactId><version>1</version>
    <dependencies><dependency><groupId>io.get-coursier</groupId><artifactId>coursier-cli_2.13</artifactId>
    <version>2.1.24</version></dependency></dependencies></project>' > "$T/cs.xml"
  mvn -q -f "$T/cs.xml" dependency:build-classpath -Dmdep.outputFile="$T/cs.cp"
fi
fetch() { java -cp "$(cat "$T/cs.cp")" coursier.cli.Coursier fetch -q -A aar,jar,bundle --reconciliation '*:*:relaxed' "$@"; }
kc=$(fetch org.jetbrains.kotlin:kotlin-compiler-embeddable:2.1.21 | paste -sd:)
sdk=$(fetch org.robolectric:android-all:14-robolectric-10818077)
cp=$sdk res=() pkgs=
for f in $(fetch $libs); do
  d=$T/aar/$(basename "$f" .aar)
  case $f in *.jar) cp+=:$f; continue ;; esac
  [ -d "$d" ] || { unzip -q "$f" -d "$d" && find "$d" -name '*.xml' -exec sed -i 's/<id /<item type="id" /' {} +; }
  cp+=:$d/classes.jar
  [ -d "$d/res" ] && res+=(-S "$d/res") && pkgs+=" $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
# Each library reads the linked ids from an R of its own package; the app keeps its R.java.
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$sdk" \
  -F "$T/app.apk" -J "$T/gen"
for p in $pkgs; do mkdir -p "$T/gen/$p" && sed "s/^package .*;/package $p;/" "$T/gen/R.java" > "$T/gen/$p/R.java"; done
rm "$T/gen/R.java"
printf 'package com.lorvono.ffmquine;\npublic final class BuildConfig {\n  public static final boolean DEBUG = %s;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = %s;\n}\n' "${debug:-true}" "${newArchEnabled:-false}" \
  > "$T/gen/BuildConfig.java"
kotlinc() { java -cp "$kc" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -jvm-target 17 -cp "$@"; }
kotlinc "$cp" -d "$T/classes" src/main/java "$T/gen/BuildConfig.java"
javac -cp "$cp:$T/classes" -d "$T/classes" $(find src/main/java "$T/gen" -name '*.java')
kotlinc "$cp:$T/classes" -d "$T/test-classes" src/test/java
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.lorvono.ffmquine\n' \
  "$T/app.apk" "$PWD/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
rc=0
java -cp "$T/test-classes:$T/classes:$cp" org.junit.runner.JUnitCore com.lorvono.ffmquine.MainActivityTest \
  | tee "$T/test.log" || rc=$?
awk '/^OK \(/ { sub(/\(/, ""); print $2 " passed, 0 failed" }
  /^Tests run:/ { gsub(/,/, ""); print $3 - $5 " passed, " $5 " failed" }' "$T/test.log"
exit $rc
